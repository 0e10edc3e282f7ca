package com.ralmeren.pkmn.data;

/**
 * Four fixed slots, in the same order as the PkmnMoveSlot values.
 */
public record PkmnMoveSet(PkmnMoveData firstMove, PkmnMoveData secondMove, PkmnMoveData thirdMove, PkmnMoveData fourthMove) {}
