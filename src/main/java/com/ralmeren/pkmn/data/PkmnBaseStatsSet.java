package com.ralmeren.pkmn.data;

/**
 * Base stats per generation, where gen1 uses the legacy single-special form.
 */
public record PkmnBaseStatsSet(PkmnBaseStatsLegacy gen1, PkmnBaseStats gen2, PkmnBaseStats gen3) {
}
