/*
 * Loads the gen 1 and gen 2 item tables from the database once at construction and answers item
 * lookups by game version and in-game index. Each listed game version maps to its generation's
 * cached map, and any other version throws.
 */
package com.ralmeren.pkmn.data.provider;

import com.ralmeren.pkmn.data.ItemInfo;
import com.ralmeren.pkmn.saves.GameVersion;

import java.util.Map;

public class ItemInfoProvider {

    private final Map<Integer, ItemInfo> item1stGenData;
    private final Map<Integer, ItemInfo> item2ndGenData;

    public ItemInfoProvider(DatabaseDataProvider databaseDataProvider) {
        this.item1stGenData = databaseDataProvider.getAllItems(GameVersion.GEN_1);
        this.item2ndGenData = databaseDataProvider.getAllItems(GameVersion.GEN_2);
    }

    /**
     * Returns the cached map instances built in the constructor, which every caller shares.
     */
    public Map<Integer, ItemInfo> getAllItems(GameVersion gameVersion) {
        return switch (gameVersion) {
            case GEN_1, YELLOW_3DS, RED_BLUE, RED_BLUE_YELLOW -> item1stGenData;
            case GEN_2, GOLD_SILVER, GOLD_SILVER_CRYSTAL, CRYSTAL_3DS -> item2ndGenData;
            default -> throw new RuntimeException("Unable to map game version");
        };
    }

    /**
     * Index 0 returns ItemInfo.NONE without any map lookup; any other index missing from the
     * version's map throws instead of returning null.
     */
    public ItemInfo getByGameId(GameVersion gameVersion, int itemIndex) {
        if(itemIndex == 0) {
            return ItemInfo.NONE;
        }
        Map<Integer, ItemInfo> map = getAllItems(gameVersion);
        if(!map.containsKey(itemIndex)) {
            throw new RuntimeException("Unable to find item with index: " + itemIndex);
        }
        return map.get(itemIndex);
    }

}
