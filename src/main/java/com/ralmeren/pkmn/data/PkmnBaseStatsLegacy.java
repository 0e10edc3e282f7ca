package com.ralmeren.pkmn.data;

/**
 * Base stats with a single special stat instead of split ones.
 */
public record PkmnBaseStatsLegacy(int hp, int attack, int defense, int special, int speed) {
}
