/*
 * Builds species, move and item models from SQL tables through a DataConnection. pkmnSpecies
 * chains four lookups: gen 1 base stats by national index, then the variety row, then gen 2 base
 * stats by variety id inside that row's converter, and finally the species row. The item and move
 * methods load whole tables into maps keyed by game index, and getAllMoves first loads all
 * per-version move info and joins it to each move in memory. Enum columns are parsed with valueOf,
 * so a name that matches no constant throws.
 */
package com.ralmeren.pkmn.data.provider;

import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.ExperienceType;
import com.ralmeren.pkmn.data.ItemInfo;
import com.ralmeren.pkmn.data.PkmnBaseStats;
import com.ralmeren.pkmn.data.PkmnBaseStatsLegacy;
import com.ralmeren.pkmn.data.PkmnBaseStatsSet;
import com.ralmeren.pkmn.data.PkmnGenderRatio;
import com.ralmeren.pkmn.data.PkmnMove;
import com.ralmeren.pkmn.data.PkmnMoveInfo;
import com.ralmeren.pkmn.data.PkmnMoveInfoSet;
import com.ralmeren.pkmn.data.PkmnSpecies;
import com.ralmeren.pkmn.data.PkmnVariety;
import com.ralmeren.pkmn.data.PkmnVarietySet;
import com.ralmeren.pkmn.data.Type;
import com.ralmeren.pkmn.saves.GameVersion;

import java.util.Collection;
import java.util.Map;

public class DatabaseDataProvider {

    private final DataConnection dataConnection;

    public DatabaseDataProvider(DataConnection dataConnection) {
        this.dataConnection = dataConnection;
    }

    /**
     * The variety set is loaded first, so a missing variety row or gen 2 stats row throws before
     * the species row is read. A missing species row throws from executePreparedStmt.
     */
    public PkmnSpecies pkmnSpecies(int nationalIndex) {
        PkmnVarietySet varietySet = getVarietySet(nationalIndex);
        return dataConnection.executePreparedStmt(
            "SELECT exp_type, gender_ratio FROM pkmn_species WHERE nationalIndex = ?",
            ps -> ps.setInt(1, nationalIndex),
            rs -> {
                // Both columns must hold exact enum constant names; valueOf throws
                // IllegalArgumentException for any other name and NullPointerException for SQL
                // NULL.
                String expType = rs.getString(1);
                String genderRatio = rs.getString(2);
                return new PkmnSpecies(
                    nationalIndex,
                    PkmnGenderRatio.valueOf(genderRatio),
                    ExperienceType.valueOf(expType),
                    varietySet
                );
            }
        );
    }

    /**
     * The WHERE on ps.nationalIndex drops variety rows with no matching species, so the LEFT JOIN
     * behaves as an inner join. If several varieties match, only the first row the database
     * returns becomes the base variety.
     */
    private PkmnVarietySet getVarietySet(int nationalIndex) {
        // Gen 1 stats are fetched once by national index, before the variety query, because they
        // are keyed by species rather than by variety.
        PkmnBaseStatsLegacy gen1BaseStats = getGen1BaseStats(nationalIndex);
        return dataConnection.executePreparedStmt(
            """
            SELECT pv.id, pv.name, pv.type1, pv.type2
            FROM pkmn_variety pv LEFT JOIN pkmn_species ps ON ps.nationalIndex = pv.pkmn_species
            WHERE ps.nationalIndex = ?
            """,
            ps -> ps.setInt(1, nationalIndex),
            rs -> {
                int dbId = rs.getInt(1);
                String name = rs.getString(2);
                String type1 = rs.getString(3);
                String type2 = rs.getString(4);
                // Gen 2 stats are keyed by the variety id. The third base-stats slot is always null.
                PkmnBaseStats gen2BaseStats = getGenBaseStats(dbId, GameVersion.GEN_2);
                PkmnBaseStatsSet pbs = new PkmnBaseStatsSet(gen1BaseStats, gen2BaseStats, null);
                // Type.valueOf needs a constant name in both type columns, so even a variety with
                // one type must store a type2 name, such as one that matches UNKNOWN or INVALID.
                PkmnVariety baseVariety = new PkmnVariety(
                    dbId,
                    DataLocale.US.toMap(name),
                    pbs,
                    Type.valueOf(type1),
                    Type.valueOf(type2)
                );
                return new PkmnVarietySet(baseVariety);
            }
        );
    }

    /**
     * With the LEFT JOIN, a species that has no gen 1 row still returns one row whose NULL columns
     * getInt reads as 0. Missing gen 1 data therefore gives all-zero base stats rather than an
     * error, while a missing species throws.
     */
    private PkmnBaseStatsLegacy getGen1BaseStats(int nationalIndex) {
        return dataConnection.executePreparedStmt(
            """
            SELECT pbg1.hp, pbg1.attack, pbg1.defense, pbg1.special, pbg1.speed
            FROM pkmn_species ps LEFT JOIN pkmn_base_gen1 pbg1 on ps.nationalIndex = pbg1.pkmn_species
            WHERE ps.nationalIndex = ?
            """,
            ps -> ps.setInt(1, nationalIndex),
            rs -> {
                int hp = rs.getInt(1);
                int attack = rs.getInt(2);
                int defense = rs.getInt(3);
                int special = rs.getInt(4);
                int speed = rs.getInt(5);
                return new PkmnBaseStatsLegacy(hp, attack, defense, special, speed);
            }
        );
    }

    /**
     * The pbs.since condition in WHERE removes the null row that the LEFT JOIN would add, so a
     * variety with no stats for this version throws from executePreparedStmt. The version is
     * matched by its enum name, for example GEN_2.
     */
    private PkmnBaseStats getGenBaseStats(int varietyId, GameVersion gameVersion) {
        return dataConnection.executePreparedStmt(
            """
            SELECT pbs.hp, pbs.attack, pbs.defense, pbs.special_attack, pbs.special_defense, pbs.speed
            FROM pkmn_variety pv LEFT JOIN pkmn_base_stats pbs ON pv.id = pbs.pkmn_variety
            WHERE pv.id = ? AND pbs.since = ?
            """,
            ps -> {
                ps.setInt(1, varietyId);
                ps.setString(2, gameVersion.name());
            },
            rs -> {
                int hp = rs.getInt(1);
                int attack = rs.getInt(2);
                int defense = rs.getInt(3);
                int specialAttack = rs.getInt(4);
                int specialDefense = rs.getInt(5);
                int speed = rs.getInt(6);

                return new PkmnBaseStats(hp, attack, defense, specialAttack, specialDefense, speed);
            }
        );
    }

    /**
     * game_index serves both as the map key and as the ItemInfo index. The version is matched by
     * enum name, and a duplicate game_index within one version keeps the last row read.
     */
    public Map<Integer, ItemInfo> getAllItems(GameVersion gameVersion) {
        return dataConnection.executePreparedStmtMap(
            "SELECT game_index, name from item_info WHERE version = ?",
            ps -> ps.setString(1, gameVersion.name()),
            rs -> rs.getInt(1),
            rs -> {
                int index = rs.getInt(1);
                String name = rs.getString(2);
                return new ItemInfo(
                    index,
                    gameVersion,
                    DataLocale.US.toMap(name)
                );
            }
        );
    }

    /**
     * The result is a set of move ids, so a move listed twice for the same variety and version
     * appears once; the version is compared with the enum constant name.
     */
    public Collection<Integer> getMovesForPkmn(PkmnVariety variety, GameVersion forVersion) {
        return dataConnection.executePreparedStmtSet(
            """
                SELECT pkmn_move FROM pkmn_learn_set pls
                WHERE pls.pkmn_variety = ? AND version = ?;
                """,
            ps -> {
                ps.setInt(1, variety.dbId());
                ps.setString(2, forVersion.name());
            },
            rs -> rs.getInt(1)
        );
    }

    /**
     * Same lookup as getMovesForPkmn, but against pkmn_learn_set_alt.
     */
    public Collection<Integer> getMovesByTmHmForPkmn(PkmnVariety variety, GameVersion forVersion) {
        return dataConnection.executePreparedStmtSet(
            """
                SELECT pkmn_move FROM pkmn_learn_set_alt pls
                WHERE pls.pkmn_variety = ? AND version = ?
                """,
            ps -> {
                ps.setInt(1, variety.dbId());
                ps.setString(2, forVersion.name());
            },
            rs -> rs.getInt(1)
        );
    }

    public Map<Integer, PkmnMove> getAllMoves() {

        // Every move info row is loaded first and keyed by move index plus version, so the second
        // query can attach per-generation info without running one query per move.
        Map<TempKeyGameVersion, PkmnMoveInfo> moveInfo = dataConnection.executeQueryMap(
            """
                SELECT pkmn_move, version, type, power_points, power, accuracy
                FROM pkmn_move_info
                """,
            rs -> new TempKeyGameVersion(rs.getInt(1), GameVersion.valueOf(rs.getString(2))),
            rs -> {
                String type = rs.getString(3);
                int pp = rs.getInt(4);
                int pow = rs.getInt(5);
                int acc = rs.getInt(6);
                return new PkmnMoveInfo(Type.valueOf(type), pp, pow, acc);
            }
        );

        // The info lookup below matches this row's game_index against pkmn_move_info.pkmn_move.
        return dataConnection.executeQueryMap(
            "SELECT game_index, name, since, category FROM pkmn_move",
            rs -> rs.getInt(1),
            rs -> {
                int index = rs.getInt(1);
                String name = rs.getString(2);
                String since = rs.getString(3);
                String category = rs.getString(4);
                // Only GEN_1, GEN_2 and GEN_3 keys are looked up. A move with no info row for one
                // of them gets null in that slot, and info stored under any other version name is
                // never read.
                PkmnMoveInfoSet infoSet = new PkmnMoveInfoSet(
                    moveInfo.get(new TempKeyGameVersion(index, GameVersion.GEN_1)),
                    moveInfo.get(new TempKeyGameVersion(index, GameVersion.GEN_2)),
                    moveInfo.get(new TempKeyGameVersion(index, GameVersion.GEN_3))
                );
                return new PkmnMove(
                    index,
                    GameVersion.valueOf(since),
                    DataLocale.US.toMap(name),
                    category,
                    infoSet
                );
            }
        );
    }

    /**
     * Record equality on index and version lets it serve as a HashMap key for the in-memory join
     * in getAllMoves.
     */
    private record TempKeyGameVersion(
        int key,
        GameVersion version
    ) {
    }
}
