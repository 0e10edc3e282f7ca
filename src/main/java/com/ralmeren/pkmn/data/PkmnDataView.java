package com.ralmeren.pkmn.data;

import com.ralmeren.pkmn.saves.binary.CodedString;

import java.util.Objects;

public record PkmnDataView(
        PkmnMemoryData pkmnMemoryData,
        int currentLevel,
        int otId,
        String otName,
        CodedString nickName,
        PkmnGender gender,
        PkmnSpecies species,
        PkmnStats stats,
        PkmnMoveSet moveSet,
        ItemDataView heldItem,
        PkmnStatus statusCondition,
        int friendship,
        PkRus pkRus,
        int currentHp,
        int experience,
        boolean isShiny
) {
    /**
     * Compares case-insensitively against the base variety's name. It throws if that locale has no
     * name in the map.
     */
    public boolean isNickNamed(DataLocale locale) {
        return !Objects.equals(species.varieties().baseVariety().name().get(locale).toUpperCase(), nickName.decoded().toUpperCase());
    }
}
