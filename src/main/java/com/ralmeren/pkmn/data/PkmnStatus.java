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
     * Only these exact byte values match. A byte with several bits set, or any other value, gives
     * UNDEFINED.
     */
    public static PkmnStatus fromByteValue(int uIntFromByte) {
        return switch(uIntFromByte) {
            case 0x00 -> NONE;
            case 0x04 -> SLEEP;
            case 0x08 -> POISON;
            case 0x10 -> BURN;
            case 0x20 -> FREEZE;
            case 0x40 -> PARALYSIS;
            default -> UNDEFINED;
        };
    }
}
