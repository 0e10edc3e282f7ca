/*
 * Lists the elemental types, maps a game's type index to one of them, and gives each type a
 * display name.
 */
package com.ralmeren.pkmn.data;

public enum Type {

    NORMAL,
    FIGHTING,
    FLYING,
    POISON,
    GROUND,
    ROCK,
    BUG,
    GHOST,
    STEEL,
    FIRE,
    WATER,
    GRASS,
    ELECTRIC,
    PSYCHIC,
    ICE,
    DRAGON,
    DARK,
    FAIRY,
    UNKNOWN,
    INVALID;

    /**
     * Indices not listed, such as 0x06, 0x09 to 0x13 or anything above 0x1A, map to UNKNOWN. No
     * index yields STEEL, DARK, FAIRY or INVALID.
     */
    public static Type fromIndex(int idx) {
        return switch(idx) {
            case 0x00 -> NORMAL;
            case 0x01 -> FIGHTING;
            case 0x02 -> FLYING;
            case 0x03 -> POISON;
            case 0x04 -> GROUND;
            case 0x05 -> ROCK;
            case 0x07 -> BUG;
            case 0x08 -> GHOST;
            case 0x14 -> FIRE;
            case 0x15 -> WATER;
            case 0x16 -> GRASS;
            case 0x17 -> ELECTRIC;
            case 0x18 -> PSYCHIC;
            case 0x19 -> ICE;
            case 0x1A -> DRAGON;
            default -> UNKNOWN;
        };
    }

    /**
     * The locale argument is not read: every constant gets the same English name, with ??? for
     * UNKNOWN and --- for INVALID.
     */
    public String toString(DataLocale dataLocale) {
        return switch (this) {
            case ELECTRIC -> "Electric";
            case WATER -> "Water";
            case POISON -> "Poison";
            case UNKNOWN -> "???";
            case INVALID -> "---";
            case NORMAL -> "Normal";
            case FIGHTING -> "Fighting";
            case FLYING -> "Flying";
            case GROUND -> "Ground";
            case ROCK -> "Rock";
            case BUG -> "Bug";
            case GHOST -> "Ghost";
            case STEEL -> "Steel";
            case FIRE -> "Fire";
            case GRASS -> "Grass";
            case PSYCHIC -> "Psychic";
            case ICE -> "Ice";
            case DRAGON -> "Dragon";
            case DARK -> "Dark";
            case FAIRY -> "Fairy";
        };
    }
}
