package com.ralmeren.pkmn.data;

import com.ralmeren.pkmn.saves.GameVersion;

import java.util.Map;

public record ItemInfo(int index, GameVersion gameVersion, Map<DataLocale, String> name) {

    /**
     * Placeholder item at index 0, with only a US name.
     */
    public static ItemInfo NONE = new ItemInfo(0, GameVersion.GEN_2, DataLocale.US.toMap("NONE"));
}
