package com.ralmeren.pkmn.data;

public enum PkRusStrain {
    NONE, A, B, C, D;

    /**
     * Only the low two bits matter, so 0-15 map by val % 4 to A-D. NONE is never returned, and
     * values outside 0-15 throw.
     */
    public static PkRusStrain fromByteValue(int val) {
        switch (val) {
            case 0:
            case 4:
            case 8:
            case 12:
                return A;
            case 1:
            case 5:
            case 9:
            case 13:
                return B;
            case 2:
            case 6:
            case 10:
            case 14:
                return C;
            case 3:
            case 7:
            case 11:
            case 15:
                return D;
            default:
                throw new RuntimeException("Unable to convert " + val + " to PkRusStrain");
        }
    }

    /**
     * NONE yields Integer.MAX_VALUE rather than a day count.
     */
    public int initialDays() {
        return switch (this) {
            case A -> 1;
            case B -> 2;
            case C -> 3;
            case D -> 4;
            case NONE -> Integer.MAX_VALUE;
        };

    }
}
