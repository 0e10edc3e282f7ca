/*
 * Gives the same parse-on-construct, cached-list and write-back structure as Sav1 for a
 * second-generation save, reporting GOLD_SILVER. It reads 14 boxes with 32-byte records and a
 * party with 48-byte records. It uses a 16-bit little-endian additive checksum over 0x2009–0x2D68,
 * stored at 0x2D69. A protected constructor keeps only the buffer so a subclass can apply its own
 * layout while reusing checksumUInt16LE and setChangedPkmnData.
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

public class Sav2 implements SaveFile {
  private static final SaveField[] AVAILABLE_PLAYER_FIELDS;

  static {
    // PKCHU_FRIENDSHIP is absent here; getFieldText still answers it with fixed text.
    AVAILABLE_PLAYER_FIELDS = new SaveField[]{SaveField.TRAINER_NAME, SaveField.TRAINER_ID, SaveField.RIVAL_NAME, SaveField.MONEY, SaveField.COINS, SaveField.PLAY_TIME, SaveField.BADGES};
  }

  private static final ItemStore[] AVAILABLE_ITEM_STORE = new ItemStore[]{ItemStore.MAIN_BAG, ItemStore.PC};

  /**
   * The checksum takes two bytes, low byte at 0x2D69 and high byte at 0x2D6A, right after the
   * segment end.
   */
  public static final int MAIN_DATA_CHECKSUM_POS = 0x2D69;
  private static final int MAIN_DATA_SEGMENT_START_POS = 0x2009;
  private static final int MAIN_DATA_SEGMENT_END_POS = 0x2D68;
  private static final int SECONDARY_DATA_CHECKSUM_POS = 0x7E6D;

  // bytes reserved per stored name
  private static final int CHARACTERS_BY_NAME = 11;

  private final BinaryData data;
  private final List<List<PkmnDataView>> loadedPkmnBoxes;
  private final List<PkmnDataView> party;
  private final List<ItemDataView> bagItems;
  private final List<ItemDataView> pcItems;
  private final ItemMemoryHandler itemProcessor;
  private final PkmnMemoryHandlerGen2 pkmnProcessor;

  /**
   * Handlers are created before parsing because getPokemonList and the item lists use them. A
   * checksum mismatch throws only after all decoding.
   */
  public Sav2(byte[] srcBinData, AppContext appContext) {
    this.data = new BinaryData(srcBinData);
    this.pkmnProcessor = new PkmnMemoryHandlerGen2(this.data, appContext);
    this.itemProcessor = new ItemMemoryHandler(this.data, appContext.getItemInfoProvider());

    this.loadedPkmnBoxes = new ArrayList<>();
    // The loop index becomes the boxIndex and the list position that setChangedPkmnData uses.
    for (int i = 0; i < getBoxCount(); i++) {
      var containerData = new PkmnContainerData(BOXES[i], false, i, PKMN_BOX_SIZE);
      this.loadedPkmnBoxes.add(i, getPokemonList(pkmnProcessor, containerData));
    }

    {
      var partyContainer = new PkmnContainerData(PKMN_PARTY_DATA, true, -1, PKMN_PARTY_SIZE);
      this.party = getPokemonList(pkmnProcessor, partyContainer);
    }

    this.bagItems = itemProcessor.process(ITEM_BAG_LIST, GameVersion.GEN_2);
    this.pcItems = itemProcessor.process(ITEM_BOX_LIST, GameVersion.GEN_2);

    // check data: note this does not check the secondary checksum
    {
      int checksumValue = checksumUInt16LE(MAIN_DATA_SEGMENT_START_POS, MAIN_DATA_SEGMENT_END_POS);
      if (checksumValue != this.data.getUInt16LE(MAIN_DATA_CHECKSUM_POS)) {
        throw new RuntimeException("File with a bad checksum");
      }
    }
  }

  /**
   * For a subclass with its own layout: only the buffer is kept, nothing is parsed or checked here.
   */
  protected Sav2(byte[] srcBinData) {
    this.data = new BinaryData(srcBinData);
    this.loadedPkmnBoxes = null;
    this.party = null;
    this.bagItems = null;
    this.pcItems = null;
    this.itemProcessor = null;
    this.pkmnProcessor = null;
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
   * This uses the same block layout as Sav1. For a box (capacity 20, size 32), records start at
   * +22, trainer names at +662 and nicknames at +882. For the party (capacity 6, size 48), they
   * start at +8, +296 and +362.
   */
  private List<PkmnDataView> getPokemonList(PkmnMemoryHandlerGen2 pkmnMemoryHandler, PkmnContainerData pkmnContainerData) {
    var inParty = pkmnContainerData.inParty();
    var basePos = pkmnContainerData.basePos();
    var capacity = inParty ? 6 : 20;
    var pkmnSize = pkmnContainerData.dataSize();

    // The count is read unsigned (0 to 255). Zero, or a count above the capacity as in a box the
    // game never set up, gives an empty list.
    int count = Byte.toUnsignedInt(data.getByte(basePos));
    if (count > capacity) count = 0;
    var result = new ArrayList<PkmnDataView>();
    int otNameListOffset = 1 + 1 + capacity + (pkmnSize * capacity);
    int nicknameListOffset = 1 + 1 + capacity + (pkmnSize * capacity) + (CHARACTERS_BY_NAME * capacity);
    for (int i = 0; i < count; i++) {
      int pkmnBase = basePos + 1 + 1 + capacity + i * pkmnSize;
      int otNamePos = basePos + otNameListOffset + CHARACTERS_BY_NAME * i;
      int nickNamePos = basePos + nicknameListOffset + CHARACTERS_BY_NAME * i;

      // A first byte of 0x5D yields the fixed text TRAINER instead of decoding the name.
      String otName = data.getByte(otNamePos) == (byte) 0x5D ? "TRAINER" : data.getDelimitedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), otNamePos);
      CodedString nickname = data.getDelimitedCodedString(TextCodec.Codecs.CODEC_US_GB.getCodec(), nickNamePos, CHARACTERS_BY_NAME - 1);
      // The index i lets setChangedPkmnData locate this entry later.
      var memoryData = new PkmnMemoryData(pkmnContainerData, pkmnBase, i, nickNamePos);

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
    // The buffer is written before the cached list, so both hold the item for an existing slot.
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
    // The next free slot is the list size; a full PC list of 50 throws.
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
      // Money is a 3-byte and coins a 2-byte big-endian binary number, unlike Gen 1's BCD.
      case MONEY -> String.valueOf(data.getUInt24(MONEY));
      case COINS -> String.valueOf(data.getUInt16(COINS));
      // Hours are read unsigned at the start, with minutes and seconds at +2 and +3; the byte at
      // +1 is skipped.
      case PLAY_TIME -> "%d:%02d:%02d".formatted(Byte.toUnsignedInt(data.getByte(PLAY_TIME)), data.getByte(PLAY_TIME + 2), data.getByte(PLAY_TIME + 3));
      // This save format exposes no such field, so a fixed text is returned.
      case PKCHU_FRIENDSHIP -> "NOT AVAILABLE";
      case BADGES -> "NOT YET";
    };
  }

  @Override
  public void export(Path filePath) {
    {
      // The value is stored low byte first: 0x1234 writes 0x34 to 0x2D69 and 0x12 to 0x2D6A,
      // matching what getUInt16LE compares.
      int checksumVal = checksumUInt16LE(MAIN_DATA_SEGMENT_START_POS, MAIN_DATA_SEGMENT_END_POS);
      if (checksumVal != this.data.getUInt16LE(MAIN_DATA_CHECKSUM_POS)) {
        System.out.println("modifying checksum");
        this.data.setByte(MAIN_DATA_CHECKSUM_POS, (checksumVal & 0x00FF));
        this.data.setByte(MAIN_DATA_CHECKSUM_POS + 1, ((checksumVal >> 8) & 0x00FF));
      }
    }

    this.data.writeTo(filePath);
  }

  @Override
  public GameVersion getGameVersion() {
    // The items are processed as GEN_2, while the version reported is GOLD_SILVER.
    return GameVersion.GOLD_SILVER;
  }

  @Override
  public PkmnDataViewChange changeDataForPkmn(PkmnDataView pkmnData) {
    return pkmnProcessor.changeDataForPkmn(pkmnData, this::setChangedPkmnData);
  }

  /**
   * This is protected so a subclass can reuse the cache update. It replaces the party entry by
   * index, or the entry in the box list chosen by boxIndex.
   */
  protected void setChangedPkmnData(PkmnDataView changed) {
    int i = changed.pkmnMemoryData().index();
    if (changed.pkmnMemoryData().containerData().inParty()) {
      party.set(i, changed);
    } else {
      loadedPkmnBoxes.get(changed.pkmnMemoryData().containerData().boxIndex()).set(i, changed);
    }
  }

  /**
   * Unsigned bytes are summed and the low 16 bits are kept. 0xFF plus 0x02 gives 0x0101. The
   * 3424-byte segment sums to at most 873120, well within int range.
   */
  protected int checksumUInt16LE(int start, int end) {
    int checksum = 0;
    for (int i = start; i <= end; i++) {
      int val = data.getUIntFromByte(i);
      checksum += val;
    }
    return checksum & 0xFFFF;
  }

  /**
   * Fourteen box bases in two runs of seven, from 0x4000 and 0x6000, each 0x450 apart. They lie
   * outside the checksummed segment.
   */
  private static final int[] BOXES = new int[]{
      0x4000,
      0x4450,
      0x48a0,
      0x4cf0,
      0x5140,
      0x5590,
      0x59e0,
      0x6000,
      0x6450,
      0x68a0,
      0x6cf0,
      0x7140,
      0x7590,
      0x79e0
  };

  private static final int PKMN_PARTY_DATA = 0x288a;

  private static final int PKMN_PARTY_SIZE = 48;
  private static final int PKMN_BOX_SIZE = 32;

  /**
   * These fields, the party at 0x288a and both item lists all lie inside the checksummed segment
   * 0x2009–0x2D68, so editing them requires the checksum update in export.
   */
  private static final int TRAINER_ID = 0x2009;
  private static final int TRAINER_NAME = 0x200b;
  private static final int MONEY = 0x23db;
  private static final int RIVAL_NAME = 0x2021;
  private static final int COINS = 0x23e2;
  private static final int PLAY_TIME = 0x2054;

  private static final int ITEM_BAG_LIST = 0x241f;
  private static final int ITEM_BOX_LIST = 0x247e;
}
