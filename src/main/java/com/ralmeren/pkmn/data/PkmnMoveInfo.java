package com.ralmeren.pkmn.data;

/**
 * EMPTY has Type.UNKNOWN and zero PP, power and accuracy.
 */
public record PkmnMoveInfo(Type type, int basePowerPoints, int power, int accuracy) {
    public static final PkmnMoveInfo EMPTY = new PkmnMoveInfo(Type.UNKNOWN, 0, 0, 0);

}
