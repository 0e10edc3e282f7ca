package com.ralmeren.pkmn.data;

public record HiddenPower(Type type, int power) {
    /**
     * The type comes from the low two bits of the attack and defense DVs, e.g. attack 6 and
     * defense 1 give (2<<2)+1 = 9, which is WATER.
     */
    public static HiddenPower fromDv(int attack, int defense, int special, int speed) {
        int typeIndex = ((attack & 3) << 2) + (defense & 3);
        // Bit 3 of each DV feeds powerBits (0-15), and the special DV's two low bits are added, so
        // power ranges from 31 to (15*5+3)/2+31 = 70.
        int powerBits = (attack & 8) + ((defense & 8) >> 1) + ((speed & 8) >> 2) + ((special & 8) >> 3);
        int power = (powerBits * 5 + (special & 3)) / 2 + 31;

        Type type;
        switch (typeIndex) {
            case 0: type = Type.FIGHTING; break;
            case 1: type = Type.FLYING; break;
            case 2: type = Type.POISON; break;
            case 3: type = Type.GROUND; break;
            case 4: type = Type.ROCK; break;
            case 5: type = Type.BUG; break;
            case 6: type = Type.GHOST; break;
            case 7: type = Type.STEEL; break;
            case 8: type = Type.FIRE; break;
            case 9: type = Type.WATER; break;
            case 10: type = Type.GRASS; break;
            case 11: type = Type.ELECTRIC; break;
            case 12: type = Type.PSYCHIC; break;
            case 13: type = Type.ICE; break;
            case 14: type = Type.DRAGON; break;
            case 15: type = Type.DARK; break;
            // Unreachable, because typeIndex is at most 15.
            default:
                throw new RuntimeException("Value out of range " + typeIndex);
        }
        return new HiddenPower(type, power);
    }

}
