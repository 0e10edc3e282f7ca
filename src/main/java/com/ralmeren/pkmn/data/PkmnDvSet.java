package com.ralmeren.pkmn.data;

public record PkmnDvSet(
        int attack,
        int defense,
        int speed,
        int special
) {
    public int hp() {
        return calcHpDv(attack, defense, speed, special);
    }

    /**
     * Builds the HP DV from each DV's low bit, e.g. attack 1, defense 0, speed 1 and special 1
     * give 8+2+1 = 11.
     */
    public static int calcHpDv(int attack, int defense, int speed, int special) {
        return ((attack & 1) << 3) +
                ((defense & 1) << 2) +
                ((speed & 1) << 1) +
                (special & 1);
    }

}
