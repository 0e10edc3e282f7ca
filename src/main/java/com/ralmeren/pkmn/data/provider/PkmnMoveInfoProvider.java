package com.ralmeren.pkmn.data.provider;

import com.ralmeren.pkmn.data.PkmnMove;
import com.ralmeren.pkmn.data.PkmnVariety;
import com.ralmeren.pkmn.saves.GameVersion;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Serves move data read once at construction from a map kept in memory. Per-pokemon move lists
 * still query the database on every call.
 */
public class PkmnMoveInfoProvider {

  /** cache of all moves we read from the database */
  private final Map<Integer, PkmnMove> allMoves;

  /** cache of 1st gen moves */
  private final Set<PkmnMove> all1stGen;

  /**
   * facade to get the info from db
   */
  private final DatabaseDataProvider databaseDataProvider;

  public PkmnMoveInfoProvider(DatabaseDataProvider databaseDataProvider) {
    // static config data, read it once and keep it:
    this.databaseDataProvider = databaseDataProvider;
    allMoves = databaseDataProvider.getAllMoves();
    // Built once here from allMoves and keeps only moves whose since() is GEN_1.
    all1stGen = allMoves.values().stream()
        .filter(e -> e.since() == GameVersion.GEN_1)
        .collect(Collectors.toSet());
  }

  public Collection<PkmnMove> getAllFirstGen() {
    // fetch from cache
    return all1stGen;
  }

  /**
   * @param moveIndex : <b>db index</b> of the move
   * @return move info
   */
  public PkmnMove getMove(int moveIndex) {
    // fetch data from cache
    if (!allMoves.containsKey(moveIndex)) {
      // An unknown index throws instead of returning null.
      throw new RuntimeException("Unable to find move with index: " + moveIndex);
    }
    return allMoves.get(moveIndex);
  }

  /**
   * @return lvl moves accessible for @variety, across all game versions of @forVersion's generation.
   */
  public Collection<PkmnMove> getAllMoveByLvlForPkmn(PkmnVariety variety,
                                                     GameVersion forVersion) {
    HashSet<PkmnMove> moves = new HashSet<>();
    // Queries every game of forVersion's generation and unions the results. The HashSet keeps one
    // copy of a move learnt in several of those games.
    for (var version : forVersion.getGen().getGames()) {
      var dbIds = databaseDataProvider.getMovesForPkmn(variety, version);
      for (Integer i : dbIds) {
        // Ids are resolved through the cache map directly, not through getMove, so an unknown id
        // does not throw here.
        moves.add(allMoves.get(i));
      }
    }
    return moves;
  }

  /**
   * TM/HM version of getAllMoveByLvlForPkmn, with the same union over the generation's games.
   */
  public Collection<PkmnMove> getAllMoveByTmForPkmn(PkmnVariety variety,
                                                    GameVersion forVersion) {
    HashSet<PkmnMove> moves = new HashSet<>();
    for (var version : forVersion.getGen().getGames()) {
      var dbIds = databaseDataProvider.getMovesByTmHmForPkmn(variety, version);
      for (Integer i : dbIds) {
        moves.add(allMoves.get(i));
      }
    }
    return moves;
  }
}
