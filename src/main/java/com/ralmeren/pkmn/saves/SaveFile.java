/*
 * Common contract that the GUI-facing code uses for every supported save format: which player
 * fields and item stores exist, box, party and item lists, item edits, Pokémon edits and export.
 * getAvailablePlayerFields and getAvailableItemStores tell callers which SaveField and ItemStore
 * values make sense for a given save. getMaxStoreSize bounds the positions that setItem and
 * addItem accept in implementations such as Sav2_Cryst. nullSaveFile stands in when no file is
 * loaded.
 */
package com.ralmeren.pkmn.saves;

import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemStore;
import com.ralmeren.pkmn.data.PkmnDataView;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

public interface SaveFile {
    /**
     * Returns empty arrays and lists, zero counts, an empty field text and GameVersion.INVALID;
     * its setters and export do nothing, and changeDataForPkmn returns null, so callers must
     * handle a null change.
     */
    SaveFile nullSaveFile = new SaveFile(){

        @Override
        public SaveField[] getAvailablePlayerFields() {
            return new SaveField[0];
        }

        @Override
        public int getBoxCount() {
            return 0;
        }

        @Override
        public ItemStore[] getAvailableItemStores() {
            return new ItemStore[0];
        }

        @Override
        public List<PkmnDataView> getBoxData(int index) {
            return Collections.emptyList();
        }

        @Override
        public List<PkmnDataView> getPartyData() {
            return Collections.emptyList();
        }

        @Override
        public List<ItemDataView> getItems(ItemStore itemStore) {
            return Collections.emptyList();
        }

        @Override
        public int getMaxStoreSize(ItemStore itemStore) {
            return 0;
        }

        @Override
        public void setItem(ItemStore itemStore, int position, ItemDataView itemDataView) {
        }

        @Override
        public void addItem(ItemStore itemStore, ItemDataView itemDataView) {
        }

        @Override
        public String getFieldText(SaveField saveField) {
            return "";
        }

        @Override
        public void export(Path filePath) {
        }

        @Override
        public GameVersion getGameVersion() {
            return GameVersion.INVALID;
        }

        @Override
        public PkmnDataViewChange changeDataForPkmn(PkmnDataView pkmnData) {
            return null;
        }
    };

    SaveField[] getAvailablePlayerFields();
    ItemStore[] getAvailableItemStores();
    int getBoxCount();
    List<PkmnDataView> getBoxData(int index);
    List<PkmnDataView> getPartyData();
    List<ItemDataView> getItems(ItemStore itemStore);
    int getMaxStoreSize(ItemStore itemStore);
    void setItem(ItemStore itemStore, int position, ItemDataView itemDataView);
    void addItem(ItemStore itemStore, ItemDataView itemDataView);
    String getFieldText(SaveField saveField);
    void export(Path filePath);
    GameVersion getGameVersion();
    PkmnDataViewChange changeDataForPkmn(PkmnDataView pkmnData);
}
