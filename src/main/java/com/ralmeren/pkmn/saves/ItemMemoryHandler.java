/*
 * Reads and writes an item list stored in a BinaryData at a given base position. The list is one
 * count byte followed by two bytes per entry (item index, then quantity). process decodes entries
 * into ItemDataView objects through the ItemInfoProvider for a game version. setToMemory writes
 * one entry back at a list position.
 */
package com.ralmeren.pkmn.saves;

import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemInfo;
import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.saves.binary.BinaryData;

import java.util.ArrayList;
import java.util.List;

public class ItemMemoryHandler {

    private final ItemInfoProvider itemProvider;

    private final BinaryData data;

    public ItemMemoryHandler(
            BinaryData data,
            ItemInfoProvider itemInfoProvider
    ) {
        this.data = data;
        this.itemProvider = itemInfoProvider;
    }


    public void setToMemory(ItemDataView itemDataView, int basePos, int positionInList) {
        int index = itemDataView.info().index();
        // The +1 skips the count byte. For example, basePos 100 and position 2 put the index at
        // 105 and the quantity at 106.
        int itemPos = basePos + positionInList * 2 + 1;
        data.setByte(itemPos, index);
        data.setByte(itemPos + 1, itemDataView.quantity());
        // An entry past the current count extends the list: the count byte takes it in and the
        // 255 terminator moves after it.
        if (positionInList >= data.getUIntFromByte(basePos)) {
            data.setByte(basePos, positionInList + 1);
            data.setByte(itemPos + 2, 0xFF);
        }
    }

    public List<ItemDataView> process(int basePos, GameVersion gameVersion) {
        final ArrayList<ItemDataView> result = new ArrayList<>();
        // The loop stops at whichever comes first, the count or a 255 index byte.
        int count = data.getUIntFromByte(basePos);
        for (int i = 0; i < count; i++) {
            int indexPos = basePos + i * 2 + 1;
            int indexVal = data.getUIntFromByte(indexPos);
            // 255 terminates the item list
            if (indexVal == 255) break;
            int quantity = data.getUIntFromByte(indexPos + 1);
            // The raw index byte is resolved to an ItemInfo per game version by the provider.
            ItemInfo itemInfo = itemProvider.getByGameId(gameVersion, indexVal);
            ItemDataView itemDataView = new ItemDataView(itemInfo, quantity);
            result.add(itemDataView);
        }
        return result;
    }
}
