/*
 * Holds one variety's database id, its localized names, its base stats set and its two types.
 */
package com.ralmeren.pkmn.data;

import java.util.Map;

public record PkmnVariety(
    int dbId,
    Map<DataLocale, String> name,
    PkmnBaseStatsSet baseStatsSet,
    Type type1,
    Type type2
) {}
