package com.ralmeren.pkmn.data;

import com.ralmeren.pkmn.saves.GameVersion;

import java.util.Map;

public record PkmnMove(int index, GameVersion since, Map<DataLocale, String> name, String category,
                       PkmnMoveInfoSet infoSet) {

    /**
     * Placeholder at index 0, with "---" as name and category and EMPTY info for every generation.
     */
    public static final PkmnMove empty = new PkmnMove(0, GameVersion.GEN_1, DataLocale.US.toMap("---"), "---", PkmnMoveInfoSet.EMPTY);
}
