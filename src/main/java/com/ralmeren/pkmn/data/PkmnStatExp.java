package com.ralmeren.pkmn.data;

/**
 * Uses a single special field, matching the legacy stat layout.
 */
public record PkmnStatExp(
        int hp,
        int attack,
        int defense,
        int speed,
        int special
) {


}
