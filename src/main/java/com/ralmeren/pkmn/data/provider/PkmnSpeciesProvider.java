/*
 * Looks up species by national index through the database provider and keeps each answer in a map,
 * so later requests for the same index skip the database.
 */
package com.ralmeren.pkmn.data.provider;

import com.ralmeren.pkmn.data.PkmnSpecies;

import java.util.HashMap;
import java.util.Map;

public class PkmnSpeciesProvider {

  private final DatabaseDataProvider databaseDataProvider;

  private final Map<Integer, PkmnSpecies> cache = new HashMap<>();

  public PkmnSpeciesProvider(DatabaseDataProvider databaseDataProvider) {
    this.databaseDataProvider = databaseDataProvider;
  }

  public PkmnSpecies getSpecies(int nationalIndex) {
    // Tests containsKey rather than null, so a null species from the database is cached and
    // returned too.
    if (cache.containsKey(nationalIndex)) {
      return cache.get(nationalIndex);
    }
    var species = databaseDataProvider.pkmnSpecies(nationalIndex);
    // cache
    cache.put(nationalIndex, species);

    return species;
  }
}
