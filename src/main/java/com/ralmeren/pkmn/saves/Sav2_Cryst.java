/*
 * Decodes a Crystal-layout Gen 2 save held in one shared BinaryData buffer. The constructor reads
 * every box, the party and both item lists into in-memory lists before it checks the main-region
 * checksum, so a corrupt file fails only after parsing. Getters return those cached lists
 * directly. setItem and addItem write into the buffer through itemProcessor and then update the
 * matching list, and setChangedPkmnData swaps in edited Pokémon views. export fixes the stored
 * main checksum if edits have changed it, then writes the whole buffer.
 */
package com.ralmeren.pkmn.saves;

import com.ralmeren.pkmn.AppContext;
import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemStore;
import com.ralmeren.pkmn.data.PkmnContainerData;
import com.ralmeren.pkmn.data.PkmnDataView;
import com.ralmeren.pkmn.data.PkmnMemoryData;
import com.ralmeren.pkmn.saves.binary.BinaryData;
import com.ralmeren.pkmn.saves.binary.CodedString;
import com.ralmeren.pkmn.saves.binary.TextCodec;
import com.ralmeren.pkmn.saves.pkmn.PkmnMemoryHandlerGen2;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Sav2_Cryst extends Sav2 {

    private static final SaveField[] AVAILABLE_PLAYER_FIELDS = new SaveField[] {
            SaveField.TRAINER_NAME,
            SaveField.TRAINER_ID,
            SaveField.RIVAL_NAME,
            SaveField.MONEY,
            SaveField.COINS,
            SaveField.PLAY_TIME,
            SaveField.BADGES
    };

    private static final ItemStore[] AVAILABLE_ITEM_STORE = new ItemStore[] {
            ItemStore.MAIN_BAG,
            ItemStore.PC
    };

    /**
     * Stored little-endian; both the constructor and export compare it with checksumUInt16LE over
     * the main segment bounds below.
     */
    public static final int MAIN_DATA_CHECKSUM_POS = 0x2D0D;
    private static final int MAIN_DATA_SEGMENT_START_POS = 0x2009;
    private static final int MAIN_DATA_SEGMENT_END_POS = 0x2B82;
    /**
     * The secondary segment is consulted only to choose the constructor's error message.
     */
    private static final int SECONDARY_DATA_CHECKSUM_POS = 0x1F0D;
    private static final int SECONDARY_DATA_SEGMENT_START_POS = 0x1209;
    private static final int SECONDARY_DATA_SEGMENT_END_POS = 0x1D82;
    /**
     * Start offset of each box, indexed by box number; the constructor reads BOXES[i] for every i
     * below getBoxCount(), so that count must not exceed these 14 entries.
     */
    private static final int BOXES[] = {
            0x4000, 0x4450, 0x48A0, 0x4CF0, 0x5140, 0x5590, 0x59E0, 0x6000,
            0x6450, 0x68A0, 0x6CF0, 0x7140, 0x7590, 0x79E0,
    };
    private static final int PKMN_PARTY_DATA = 0x2865;
    /**
     * Bytes per Pokémon record: 0x30 (48) in the party and 0x20 (32) in a box, passed to
     * PkmnContainerData as its data size.
     */
    private static final int PKMN_PARTY_SIZE = 0x30;
    private static final int PKMN_BOX_SIZE = 0x20;
    private static final int TRAINER_ID = 0x2009;
    private static final int TRAINER_NAME = 0x200B;
    private static final int MONEY = 0x23DB;
    private static final int RIVAL_NAME = 0x2021;
    private static final int COINS = 0x2850;
    private static final int PLAY_TIME = 0x2054;
    private static final int ITEM_BAG_LIST = 0x2420;
    private static final int ITEM_BOX_LIST = 0x247F;

    /**
     * The same instance is handed to both handlers, so their writes land in the buffer that export
     * saves.
     */
    private final BinaryData data;
    /**
     * List position equals box number, which setChangedPkmnData relies on when it looks a box up
     * by boxIndex.
     */
    private final List<List<PkmnDataView>> loadedPkmnBoxes;
    private final List<PkmnDataView> party;
    private final List<ItemDataView> bagItems;
    private final List<ItemDataView> pcItems;
    private final ItemMemoryHandler itemProcessor;
    private final PkmnMemoryHandlerGen2 pkmnProcessor;

    public Sav2_Cryst(byte[] data, AppContext appContext) {
        super(data);
        this.data = new BinaryData(data);

        pkmnProcessor = new PkmnMemoryHandlerGen2(this.data, appContext);
        itemProcessor = new ItemMemoryHandler(this.data, appContext.getItemInfoProvider());

        loadedPkmnBoxes = new ArrayList<>();
        for (int i = 0; i < getBoxCount(); i++) {
            var container = new PkmnContainerData(BOXES[i], false, i, PKMN_BOX_SIZE);
            loadedPkmnBoxes.add(i, getPokemonList(pkmnProcessor, container));
        }

        // The party uses box index -1 because edits to party members are routed to the party list,
        // never to loadedPkmnBoxes.
        var partyContainer = new PkmnContainerData(PKMN_PARTY_DATA, true, -1, PKMN_PARTY_SIZE);
        party = getPokemonList(pkmnProcessor, partyContainer);

        bagItems = itemProcessor.process(ITEM_BAG_LIST, GameVersion.GEN_2);
        pcItems = itemProcessor.process(ITEM_BOX_LIST, GameVersion.GEN_2);

        // Runs after all lists are decoded; either mismatch branch throws, so a constructed
        // instance always has a matching main checksum.
        var byteChecksum = checksumUInt16LE(MAIN_DATA_SEGMENT_START_POS, MAIN_DATA_SEGMENT_END_POS);
        if (byteChecksum != this.data.getUInt16LE(MAIN_DATA_CHECKSUM_POS)) {
            var secondaryChecksum = checksumUInt16LE(SECONDARY_DATA_SEGMENT_START_POS, SECONDARY_DATA_SEGMENT_END_POS);
            // Only the message differs here: even a valid secondary copy is not used as a
            // fallback.
            if (secondaryChecksum == this.data.getUInt16LE(SECONDARY_DATA_CHECKSUM_POS)) {
                throw new RuntimeException("Only secondary has good checksum, can't continue");
            }
            throw new RuntimeException("File with a bad checksums");
        }

    }

    @Override
    public SaveField[] getAvailablePlayerFields() {
        return AVAILABLE_PLAYER_FIELDS;
    }

    @Override
    public ItemStore[] getAvailableItemStores() {
        return AVAILABLE_ITEM_STORE;
    }

    @Override
    public List<PkmnDataView> getBoxData(int index) {
        return loadedPkmnBoxes.get(index);
    }

    @Override
    public List<PkmnDataView> getPartyData() {
        return party;
    }


    /**
     * Layout from basePos: a count byte, capacity + 1 more bytes, capacity records of dataSize
     * bytes, then capacity 11-byte OT names and capacity 11-byte nicknames. For the party
     * (capacity 6, size 48) records start at +8, OT names at +296 and nicknames at +362; for a box
     * (capacity 20, size 32) they start at +22, +662 and +882.
     */
    private List<PkmnDataView> getPokemonList(PkmnMemoryHandlerGen2 pkmnMemoryHandler, PkmnContainerData containerData) {
        boolean inParty = containerData.inParty();
        int basePos = containerData.basePos();
        int capacity = inParty ? 6 : 20;
        int pkmnSize = containerData.dataSize();

        // A count above the capacity, as in a box the game never set up, gives an empty list.
        int count = Byte.toUnsignedInt(data.getByte(basePos));
        if (count > capacity) count = 0;

        var result = new ArrayList<PkmnDataView>();

        final int otNameListOffset = 2 + capacity + pkmnSize * capacity;
        final int nicknameListOffset = 2 + capacity + pkmnSize * capacity + 11 * capacity;

        for (int i = 0; i < count; i++) {
            // Slot i's record follows the 2 + capacity header bytes, e.g. party slot 1 starts at
            // basePos + 8 + 48 = basePos + 56.
            final int pkmnBase = basePos + 2 + capacity + i * pkmnSize;
            final int otNamePos = basePos + otNameListOffset + 11 * i;
            final int nickNamePos = basePos + nicknameListOffset + 11 * i;
            // A name whose first byte is 0x5D is reported as the literal "TRAINER" rather than
            // decoded.
            final String otName = data.getByte(otNamePos) == (byte)0x5D ? "TRAINER" :
                    data.getDelimitedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), otNamePos);

            // At most 10 characters are read, which fits inside the 11-byte name slot.
            final CodedString nickname = data.getDelimitedCodedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), nickNamePos, 10);
            // Keeps the container, record position, slot index and nickname position so an edited
            // view can be written back and placed in the right list.
            final var memoryData = new PkmnMemoryData(containerData, pkmnBase, i, nickNamePos);
            result.add(pkmnMemoryHandler.process(memoryData, otName, nickname));
        }

        return result;
    }

    @Override
    public List<ItemDataView> getItems(ItemStore itemStore) {
        return switch (itemStore) {
            case MAIN_BAG -> bagItems;
            case PC -> pcItems;
        };
    }

    /**
     * The buffer is written before the list entry is replaced, so position must also be an
     * existing index of that list for List.set to succeed.
     */
    @Override
    public void setItem(ItemStore itemStore, int position, ItemDataView itemDataView) {
        if (position >= getMaxStoreSize(itemStore)) {
            throw new RuntimeException("Boom");
        }
        final int basePos = switch (itemStore) {
            case MAIN_BAG -> ITEM_BAG_LIST;
            case PC -> ITEM_BOX_LIST;
        };
        itemProcessor.setToMemory(itemDataView, basePos, position);
        getItems(itemStore).set(position, itemDataView);
    }

    @Override
    public void addItem(ItemStore itemStore, ItemDataView itemDataView) {
        // The new item goes to the slot equal to the current list size, keeping list index and
        // memory slot aligned; getMaxStoreSize caps the total.
        final int nextPos = getItems(itemStore).size();
        if (nextPos >= getMaxStoreSize(itemStore)) {
            throw new RuntimeException("Bang");
        }
        final int basePos = switch (itemStore) {
            case MAIN_BAG -> ITEM_BAG_LIST;
            case PC -> ITEM_BOX_LIST;
        };
        itemProcessor.setToMemory(itemDataView, basePos, nextPos);
        getItems(itemStore).add(itemDataView);
    }

    @Override
    public String getFieldText(SaveField saveField) {
        return switch (saveField) {
            case TRAINER_NAME -> data.getDelimitedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), TRAINER_NAME);
            // The trainer ID is read as a big-endian 16-bit word.
            case TRAINER_ID ->
                    String.valueOf(data.getUIntFromWordBE(TRAINER_ID));
            case RIVAL_NAME -> data.getDelimitedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), RIVAL_NAME);
            // Money is a 3-byte and coins a 2-byte big-endian binary number.
            case MONEY -> String.valueOf(data.getUInt24(MONEY));
            case COINS -> String.valueOf(data.getUInt16(COINS));
            // Formats hours:minutes:seconds from the bytes at PLAY_TIME, +2 and +3, skipping +1;
            // e.g. bytes 12, _, 5, 7 give "12:05:07".
            case PLAY_TIME -> String.format("%d:%02d:%02d", Byte.toUnsignedInt(data.getByte(PLAY_TIME)),
                    data.getByte(PLAY_TIME + 2), data.getByte(PLAY_TIME + 3));
            case PKCHU_FRIENDSHIP -> "NOT AVAILABLE";
            case BADGES -> "NOT YET";
        };
    }

    @Override
    public void export(Path filePath) {
        // Only a changed checksum is rewritten, low byte first: 0x1234 stores 0x34 at
        // MAIN_DATA_CHECKSUM_POS and 0x12 after it.
        var checksumValue = checksumUInt16LE(MAIN_DATA_SEGMENT_START_POS, MAIN_DATA_SEGMENT_END_POS);
        if (checksumValue != data.getUInt16LE(MAIN_DATA_CHECKSUM_POS)) {
            System.out.println("modifying checksum");
            data.setByte(MAIN_DATA_CHECKSUM_POS, checksumValue & 0xFF);
            data.setByte(MAIN_DATA_CHECKSUM_POS + 1, (checksumValue >> 8) & 0xFF);
        }
        data.writeTo(filePath);
    }

    @Override
    public GameVersion getGameVersion() {
        return GameVersion.CRYSTAL_3DS;
    }

    @Override
    public PkmnDataViewChange changeDataForPkmn(PkmnDataView pkmnData) {
        // Passes setChangedPkmnData as the callback so the handler's result replaces the cached
        // view in the party or box list.
        return pkmnProcessor.changeDataForPkmn(pkmnData, this::setChangedPkmnData);
    }

    @Override
    protected void setChangedPkmnData(PkmnDataView changed) {
        // The slot index from the view's memory data picks the entry, and the container's inParty
        // flag picks the list.
        int i = changed.pkmnMemoryData().index();
        if (changed.pkmnMemoryData().containerData().inParty()) {
            party.set(i, changed);
        } else {
            loadedPkmnBoxes.get(changed.pkmnMemoryData().containerData().boxIndex())
                    .set(i, changed);
        }
    }
}
