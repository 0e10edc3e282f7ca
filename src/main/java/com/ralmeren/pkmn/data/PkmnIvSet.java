package com.ralmeren.pkmn.data;

/**
 * Six separate per-stat values, unlike the four-field PkmnDvSet.
 */
public record PkmnIvSet(
        int hp,
        int attack,
        int defense,
        int speed,
        int spAttack,
        int spDefense
) {

}
