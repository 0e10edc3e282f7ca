/*
 * Wraps a first-generation save image in one BinaryData buffer and decodes every box, the party
 * and both item lists into cached lists in the constructor, then throws if the one-byte main
 * checksum does not match. Box, party and item queries read those caches. Player fields are
 * decoded straight from the buffer on each call. Item edits write to the buffer through
 * ItemMemoryHandler and then update the cached list. Pokémon edits go through the Gen 1 handler,
 * which calls back setChangedPkmnData to replace the cached entry. export repairs the checksum and
 * writes the buffer out.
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
import com.ralmeren.pkmn.saves.pkmn.PkmnMemoryHandlerGen1;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Sav1 implements SaveFile {
  private static final SaveField[] AVAILABLE_PLAYER_FIELDS;

  static {
    AVAILABLE_PLAYER_FIELDS = new SaveField[]{SaveField.TRAINER_NAME, SaveField.TRAINER_ID, SaveField.RIVAL_NAME, SaveField.MONEY, SaveField.COINS, SaveField.PLAY_TIME, SaveField.PKCHU_FRIENDSHIP, SaveField.BADGES};
  }

  private static final ItemStore[] AVAILABLE_ITEM_STORE = new ItemStore[]{ItemStore.MAIN_BAG, ItemStore.PC};

  /**
   * The checksum byte sits right after the inclusive segment 0x2598–0x3522 that checksumByte sums.
   */
  public static final int MAIN_DATA_CHECKSUM_POS = 0x3523;
  private static final int MAIN_DATA_SEGMENT_START_POS = 0x2598;
  private static final int MAIN_DATA_SEGMENT_END_POS = 0x3522;

  // bytes reserved per stored name
  private static final int CHARACTERS_BY_NAME = 11;

  /**
   * The buffer is shared with both handlers, so their writes land in the same bytes that export
   * saves.
   */
  private final BinaryData data;
  /**
   * Holds one list per BOXES entry; the list position equals the container's boxIndex, which
   * setChangedPkmnData relies on.
   */
  private final List<List<PkmnDataView>> loadedPkmnBoxes;
  private final List<PkmnDataView> party;
  private final List<ItemDataView> bagItems;
  private final List<ItemDataView> pcItems;
  private final ItemMemoryHandler itemProcessor;
  private final PkmnMemoryHandlerGen1 pkmnProcessor;

  /**
   * Both handlers must exist before parsing because getPokemonList and the item lists use them.
   * The checksum is checked only after all decoding, so a bad file still throws a RuntimeException
   * from the constructor.
   */
  public Sav1(byte[] data, AppContext appContext) {
    this.data = new BinaryData(data);
    this.pkmnProcessor = new PkmnMemoryHandlerGen1(this.data, appContext);
    this.itemProcessor = new ItemMemoryHandler(this.data, appContext.getItemInfoProvider());

    this.loadedPkmnBoxes = new ArrayList<>();
    for (int i = 0; i < getBoxCount(); i++) {
      var container = new PkmnContainerData(BOXES[i], false, i, PKMN_BOX_SIZE);
      this.loadedPkmnBoxes.add(i, getPokemonList(pkmnProcessor, container));
    }

    {
      // The party gets box index -1, which is never used as a list index because
      // setChangedPkmnData branches on inParty first.
      var partyContainer = new PkmnContainerData(PKMN_PARTY_DATA, true, -1, PKMN_PARTY_SIZE);
      this.party = getPokemonList(pkmnProcessor, partyContainer);
    }

    this.bagItems = itemProcessor.process(ITEM_BAG_LIST, GameVersion.GEN_1);
    this.pcItems = itemProcessor.process(ITEM_BOX_LIST, GameVersion.GEN_1);

    // check data: verify the main data checksum
    {
      var byteChecksum = checksumByte(MAIN_DATA_SEGMENT_START_POS, MAIN_DATA_SEGMENT_END_POS);
      if (byteChecksum != this.data.getByte(MAIN_DATA_CHECKSUM_POS)) {
        throw new RuntimeException("File with a bad checksum");
      }
    }
  }

  @Override
  public SaveField[] getAvailablePlayerFields() {
    return AVAILABLE_PLAYER_FIELDS;
  }

  @Override
  public int getBoxCount() {
    return BOXES.length;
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
   * Layout from basePos: a count byte, capacity + 1 further bytes, capacity records of pkmnSize,
   * capacity trainer names, then capacity nicknames, each name taking 11 bytes. For a box
   * (capacity 20, size 33), records start at +22, trainer names at +682 and nicknames at +902. For
   * the party (capacity 6, size 44), they start at +8, +272 and +338.
   */
  private List<PkmnDataView> getPokemonList(PkmnMemoryHandlerGen1 pkmnMemoryHandler, PkmnContainerData pkmnContainerData) {
    var inParty = pkmnContainerData.inParty();
    var basePos = pkmnContainerData.basePos();
    var capacity = containerCapacity(inParty);
    var pkmnSize = pkmnContainerData.dataSize();

    // The count is read unsigned (0 to 255). Zero, or a count above the capacity as in a box the
    // game never set up, gives an empty list.
    int count = Byte.toUnsignedInt(data.getByte(basePos));
    if (count > capacity) count = 0;
    var result = new ArrayList<PkmnDataView>();
    int otNameListOffset = 1 + 1 + capacity + (pkmnSize * capacity);
    int nicknameListOffset = calculateNicknameListOffset(capacity, pkmnSize);
    for (int i = 0; i < count; i++) {
      int pkmnBasePos = basePos + 1 + 1 + capacity + i * pkmnSize;
      int otNamePos = basePos + otNameListOffset + CHARACTERS_BY_NAME * i;
      int nickNamePos = basePos + nicknameListOffset + CHARACTERS_BY_NAME * i;

      // A name whose first byte is 0x5D is returned as the fixed text TRAINER instead of being
      // decoded.
      String otName = data.getByte(otNamePos) == (byte) 0x5D ? "TRAINER" : data.getDelimitedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), otNamePos);
      // The limit passed is 10, one less than the 11 bytes reserved per name.
      CodedString nickname = data.getDelimitedCodedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), nickNamePos, CHARACTERS_BY_NAME - 1);

      // The index i stored here is what setChangedPkmnData later uses to find this entry's slot.
      var pkmnMemoryData = new PkmnMemoryData(pkmnContainerData, pkmnBasePos, i, nickNamePos);

      result.add(pkmnMemoryHandler.process(pkmnMemoryData, otName, nickname));
    }
    return result;
  }

  @Override
  public PkmnDataViewChange changeDataForPkmn(PkmnDataView pkmnData) {
    // setChangedPkmnData is passed as the callback so the cached party or box list reflects the
    // change.
    return pkmnProcessor.changeDataForPkmn(pkmnData, this::setChangedPkmnData);
  }

  private static int calculateNicknameListOffset(int capacity, int pkmnSize) {
      // Equals the trainer-name list offset plus one block of capacity names.
      return 1 + 1 + capacity + (pkmnSize * capacity) + (CHARACTERS_BY_NAME * capacity);
  }

  @Override
  public List<ItemDataView> getItems(ItemStore itemStore) {
    return switch (itemStore) {
      case MAIN_BAG -> bagItems;
      case PC -> pcItems;
    };
  }

  @Override
  public int getMaxStoreSize(ItemStore itemStore) {
    return switch (itemStore) {
      // These limits are the bounds that setItem and addItem enforce.
      case MAIN_BAG -> 20;
      case PC -> 50;
    };
  }

  @Override
  public void setItem(ItemStore itemStore, int position, ItemDataView itemDataView) {
    // Only the upper bound is checked here. The buffer is written before the cached list, so both
    // hold the new item for an existing slot.
    if (position >= getMaxStoreSize(itemStore)) throw new RuntimeException("Boom");
    var basePos = switch (itemStore) {
      case MAIN_BAG -> ITEM_BAG_LIST;
      case PC -> ITEM_BOX_LIST;
    };
    itemProcessor.setToMemory(itemDataView, basePos, position);
    getItems(itemStore).set(position, itemDataView);
  }

  @Override
  public void addItem(ItemStore itemStore, ItemDataView itemDataView) {
    // The next free slot is the current list size. For example, a bag already holding 20 items
    // gives nextPos 20, which throws.
    int nextPos = getItems(itemStore).size();

    if (nextPos >= getMaxStoreSize(itemStore)) throw new RuntimeException("Bang");
    var basePos = switch (itemStore) {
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
      case TRAINER_ID -> String.valueOf(data.getUIntFromWordBE(TRAINER_ID));
      case RIVAL_NAME -> data.getDelimitedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), RIVAL_NAME);
      // Money is read as 3 binary-coded decimal bytes and coins as 2.
      case MONEY -> String.valueOf(data.getBinaryEncodedDecimal(MONEY, 3));
      case COINS -> String.valueOf(data.getBinaryEncodedDecimal(COINS, 2));
      // Hours are read unsigned from the first byte, and minutes and seconds from offsets +2 and
      // +3, skipping +1. Bytes 12, x, 5, 9 format as "12:05:09".
      case PLAY_TIME -> "%d:%02d:%02d".formatted(Byte.toUnsignedInt(data.getByte(PLAY_TIME)), data.getByte(PLAY_TIME + 2), data.getByte(PLAY_TIME + 3));
      case PKCHU_FRIENDSHIP -> String.valueOf(Byte.toUnsignedInt(data.getByte(PKCHU_FRIENDSHIP)));
      // Badges are not decoded; a fixed placeholder is returned.
      case BADGES -> "NOT YET";
    };
  }

  @Override
  public void export(Path filePath) {
    // checksum
    {
      // Recomputing here gives a valid checksum after edits to any field in the segment; the byte
      // is rewritten only when it differs.
      var byteChecksum = checksumByte(MAIN_DATA_SEGMENT_START_POS, MAIN_DATA_SEGMENT_END_POS);
      if (byteChecksum != this.data.getByte(MAIN_DATA_CHECKSUM_POS)) {
        System.out.println("modifying checksum");
        data.setByte(MAIN_DATA_CHECKSUM_POS, byteChecksum);
      }
    }

    this.data.writeTo(filePath);
  }

  @Override
  public GameVersion getGameVersion() {
    return GameVersion.GEN_1;
  }

  private static int containerCapacity(boolean inParty) {
    // A party holds 6 and a box 20, which sizes every block in getPokemonList.
    return inParty ? 6 : 20;
  }

  /**
   * Signed bytes are summed into an int; the low 8 bits match an unsigned sum. XOR 0xFF then
   * complements them. Bytes 0xFF and 0x02 sum to 1, giving 0xFE.
   */
  public byte checksumByte(int start, int end) {
    int checksum = 0;
    for (int i = start; i <= end; i++) {
      byte val = data.getByte(i);
      checksum += val;
    }
    return (byte) (checksum ^ 0xFF);
  }

  /**
   * Twelve box bases in two runs of six, from 0x4000 and 0x6000, each 0x462 apart. They lie
   * outside the checksummed segment.
   */
  private static final int[] BOXES = new int[]{
      0x4000,
      0x4462,
      0x48c4,
      0x4d26,
      0x5188,
      0x55ea,
      0x6000,
      0x6462,
      0x68c4,
      0x6d26,
      0x7188,
      0x75ea,
  };

  /**
   * Party records are 44 bytes and box records 33, as passed to PkmnContainerData.
   */
  private static final int PKMN_PARTY_DATA = 0x2f2c;
  private static final int PKMN_PARTY_SIZE = 44;
  private static final int PKMN_BOX_SIZE = 33;

  /**
   * These fields, the party and both item lists all fall inside the checksummed segment
   * 0x2598–0x3522.
   */
  private static final int TRAINER_NAME = 0x2598;
  private static final int MONEY = 0x25f3;
  private static final int RIVAL_NAME = 0x25f6;
  private static final int TRAINER_ID = 0x2605;

  private static final int PKCHU_FRIENDSHIP = 0x271c;
  private static final int COINS = 0x2850;

  private static final int PLAY_TIME = 0x2ced;

  private static final int ITEM_BAG_LIST = 0x25c9;
  private static final int ITEM_BOX_LIST = 0x27e6;

  /**
   * Replaces the cached entry in place: the party by index, or else the box list chosen by
   * boxIndex, then by index.
   */
  private void setChangedPkmnData(PkmnDataView changed) {
    int i = changed.pkmnMemoryData().index();
    if (changed.pkmnMemoryData().containerData().inParty()) {
      party.set(i, changed);
    } else {
      loadedPkmnBoxes.get(changed.pkmnMemoryData().containerData().boxIndex()).set(i, changed);
    }
  }
}
