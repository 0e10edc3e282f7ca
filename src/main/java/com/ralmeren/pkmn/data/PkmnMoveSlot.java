package com.ralmeren.pkmn.data;

/**
 * The order matches the PkmnMoveSet components, first to fourth.
 */
public enum PkmnMoveSlot {
    FIRST_MOVE,
    SECOND_MOVE,
    THIRD_MOVE,
    FOURTH_MOVE
}
