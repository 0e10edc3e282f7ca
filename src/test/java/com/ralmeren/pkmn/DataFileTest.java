/*
 * Checks that the data reached through AppContext has the expected species, moves, items and
 * learnsets, and reads every name through US.fromMap. The single test goes from Pikachu's base
 * variety to its types, stats and growth data. It then checks moves and their per-generation info,
 * items looked up by game id in each generation, and the level-up and TM learnsets of Pikachu and
 * Chikorita for given game versions.
 */
package com.ralmeren.pkmn;

import com.ralmeren.pkmn.data.ExperienceType;
import com.ralmeren.pkmn.data.PkmnBaseStats;
import com.ralmeren.pkmn.data.PkmnBaseStatsLegacy;
import com.ralmeren.pkmn.data.PkmnGenderRatio;
import com.ralmeren.pkmn.data.PkmnMove;
import com.ralmeren.pkmn.data.PkmnMoveInfo;
import com.ralmeren.pkmn.data.PkmnSpecies;
import com.ralmeren.pkmn.data.PkmnVariety;
import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.data.provider.PkmnMoveInfoProvider;
import com.ralmeren.pkmn.saves.GameVersion;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;

import static com.ralmeren.pkmn.data.DataLocale.US;
import static com.ralmeren.pkmn.data.Type.DARK;
import static com.ralmeren.pkmn.data.Type.ELECTRIC;
import static com.ralmeren.pkmn.data.Type.NORMAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataFileTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own context and
     * reaches every provider through it.
     */
    private final AppContext context = new AppContext();

    @Test
    void speciesMovesItemsAndLearnsetsComeFromTheDataFile() {
        PkmnSpecies pikachu = context.getPkmnSpeciesProvider().getSpecies(25);
        PkmnVariety variety = pikachu.varieties().baseVariety();
        assertEquals("Pikachu", US.fromMap(variety.name()));
        // A single-typed species is expected to carry type2 equal to type1, not an empty second
        // type.
        assertEquals(List.of(ELECTRIC, ELECTRIC), List.of(variety.type1(), variety.type2()));
        assertEquals(PkmnGenderRatio.GR_1M_1F, pikachu.genderRatio());
        assertEquals(ExperienceType.MEDIUM_FAST, pikachu.experienceType());
        // Gen 1 keeps five base stats with one Special (50), while Gen 2 splits it into 50 and 40,
        // so the same variety carries both sets.
        assertEquals(new PkmnBaseStatsLegacy(35, 55, 30, 50, 90), variety.baseStatsSet().gen1());
        assertEquals(new PkmnBaseStats(35, 55, 30, 50, 40, 90), variety.baseStatsSet().gen2());

        PkmnMoveInfoProvider moves = context.getPkmnMoveInfoProvider();
        PkmnMove bite = moves.getMove(44);
        assertEquals("Bite", US.fromMap(bite.name()));
        // Bite's type changes between generations, so infoSet holds one PkmnMoveInfo for each
        // generation.
        assertEquals(new PkmnMoveInfo(NORMAL, 25, 60, 100), bite.infoSet().gen1());
        assertEquals(new PkmnMoveInfo(DARK, 25, 60, 100), bite.infoSet().gen2());

        ItemInfoProvider items = context.getItemInfoProvider();
        assertEquals("MASTER BALL", US.fromMap(items.getByGameId(GameVersion.GEN_1, 1).name()));
        // In Gen 1, game id 200 is HM05 and 201 is TM01, so the HMs come before the TMs in this
        // numbering.
        assertEquals("HM05", US.fromMap(items.getByGameId(GameVersion.GEN_1, 200).name()));
        assertEquals("TM01", US.fromMap(items.getByGameId(GameVersion.GEN_1, 201).name()));
        // The loop asserts nothing. It passes only if every Gen 2 item id from 1 to 255 resolves
        // without throwing.
        for (int index = 1; index <= 255; index++) {
            items.getByGameId(GameVersion.GEN_2, index);
        }
        assertEquals("LEFTOVERS", US.fromMap(items.getByGameId(GameVersion.GEN_2, 0x92).name()));
        assertEquals("TM50", US.fromMap(items.getByGameId(GameVersion.GEN_2, 0xF2).name()));

        // Learnsets are asked for by game version: RED_BLUE for level-up moves and GEN_1 for TM
        // moves.
        assertTrue(names(moves.getAllMoveByLvlForPkmn(variety, GameVersion.RED_BLUE)).contains("Thunder Shock"));
        assertTrue(names(moves.getAllMoveByTmForPkmn(variety, GameVersion.GEN_1)).contains("Thunderbolt"));
        PkmnVariety chikorita = context.getPkmnSpeciesProvider().getSpecies(152).varieties().baseVariety();
        List<String> byLevel = names(moves.getAllMoveByLvlForPkmn(chikorita, GameVersion.CRYSTAL_3DS));
        assertTrue(byLevel.contains("Razor Leaf"));
        // The negative check stops a learnset that returned every move from passing.
        assertFalse(byLevel.contains("Thunderbolt"));
        assertTrue(names(moves.getAllMoveByTmForPkmn(chikorita, GameVersion.GOLD_SILVER)).contains("Solar Beam"));
    }

    /**
     * Turns moves into their US names so the learnset checks can use contains.
     */
    private static List<String> names(Collection<PkmnMove> moves) {
        return moves.stream().map(move -> US.fromMap(move.name())).toList();
    }
}
