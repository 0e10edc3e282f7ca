package com.ralmeren.pkmn.data;

public enum PkmnStatus {

    BURN,
    FREEZE,
    PARALYSIS,
    POISON,
    SLEEP,
    NONE,
    UNDEFINED;

    /**
     * Sleep is a turn counter of 1 to 7 in the low three bits; the other conditions are single
     * bits. A byte with several conditions set, or any other value, gives UNDEFINED.
     */
    public static PkmnStatus fromByteValue(int uIntFromByte) {
        return switch(uIntFromByte) {
            case 0x00 -> NONE;
            case 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 -> SLEEP;
            case 0x08 -> POISON;
            case 0x10 -> BURN;
            case 0x20 -> FREEZE;
            case 0x40 -> PARALYSIS;
            default -> UNDEFINED;
        };
    }
}
