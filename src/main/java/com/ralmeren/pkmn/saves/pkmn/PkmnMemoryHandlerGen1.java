/*
 * Turns one Pokémon record in the save buffer into a PkmnDataView and writes edits back into it.
 * process reads every field at a fixed offset from the record's base through an offset view. It
 * maps the stored species byte to a species number through a table, converts the held-item byte to
 * a GEN_2 item id, and derives level, stats, gender and shininess. changeDataForPkmn returns an
 * editor whose setters write into the shared buffer at once; getResult then reruns process on the
 * same record and hands the new view to a callback. Move and DV handling is shared with
 * PkmnMemHandlerGen1And2.
 */
package com.ralmeren.pkmn.saves.pkmn;

import com.ralmeren.pkmn.DataProviderSet;
import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemInfo;
import com.ralmeren.pkmn.data.PkRus;
import com.ralmeren.pkmn.data.PkmnDataView;
import com.ralmeren.pkmn.data.PkmnDvSet;
import com.ralmeren.pkmn.data.PkmnGender;
import com.ralmeren.pkmn.data.PkmnMemoryData;
import com.ralmeren.pkmn.data.PkmnMoveData;
import com.ralmeren.pkmn.data.PkmnMoveSet;
import com.ralmeren.pkmn.data.PkmnMoveSlot;
import com.ralmeren.pkmn.data.PkmnSpecies;
import com.ralmeren.pkmn.data.PkmnStatExp;
import com.ralmeren.pkmn.data.PkmnStats;
import com.ralmeren.pkmn.data.PkmnStatus;
import com.ralmeren.pkmn.data.PkmnVariety;
import com.ralmeren.pkmn.data.Type;
import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.data.provider.PkmnSpeciesProvider;
import com.ralmeren.pkmn.saves.GameVersion;
import com.ralmeren.pkmn.saves.PkmnDataViewChange;
import com.ralmeren.pkmn.saves.binary.BinaryData;
import com.ralmeren.pkmn.saves.binary.BinaryDataWithOffset;
import com.ralmeren.pkmn.saves.binary.CodedString;
import com.ralmeren.pkmn.saves.binary.TextCodec;

import java.util.function.Consumer;

public class PkmnMemoryHandlerGen1 {
    /**
     * Field offsets from a record's base: DVs packed two per byte at 27 and 28, move indexes at 8
     * to 11, and the matching PP bytes at 29 to 32 in the same slot order.
     */
    public static final int ATTACK_DEFENSE_DV_POS = 27;
    public static final int SPEED_SPECIAL_DV_POS = 28;
    public static final int FIRST_MOVE_INDX_POS = 8;
    public static final int SECOND_MOVE_INDX_POS = 9;
    public static final int THIRD_MOVE_INDX_POS = 10;
    public static final int FOURTH_MOVE_INDX_POS = 11;
    public static final int FIRST_MOVE_PP_POS = 29;
    public static final int SECOND_MOVE_PP_POS = 30;
    public static final int THIRD_MOVE_PP_POS = 31;
    public static final int FOURTH_MOVE_PP_POS = 32;
    private final BinaryData data;
    private final PkmnSpeciesProvider pkmnSpeciesProvider;
    private final ItemInfoProvider itemInfoProvider;
    private final PkmnMemHandlerGen1And2 common;
    private static final int LEVEL_FROM_BOX = 3;
    private static final int OT_ID_NUMBER = 0x0C;

    public PkmnMemoryHandlerGen1(BinaryData data, DataProviderSet dataProviderSet) {
        this.common = new PkmnMemHandlerGen1And2(data, dataProviderSet);
        this.data = data;
        this.pkmnSpeciesProvider = dataProviderSet.getPkmnSpeciesProvider();
        this.itemInfoProvider = dataProviderSet.getItemInfoProvider();
    }

    public PkmnDataView process(PkmnMemoryData pkmnMemoryData, String otName, CodedString nickname) {
        BinaryDataWithOffset pkmnData = new BinaryDataWithOffset(data, pkmnMemoryData.basePos());
        boolean inParty = pkmnMemoryData.containerData().inParty();
        int speciesIndex = pkmnData.getUIntFromByte(0);
        // The stored byte is an index into the table, not a species number; a byte past the
        // table's end throws ArrayIndexOutOfBoundsException.
        PkmnSpecies species = pkmnSpeciesProvider.getSpecies(PKMN_INDEX_TO_NUMBER_MAP[speciesIndex]);
        // A null species from the provider stops processing, with the raw index in the message.
        if (species == null) {
            throw new RuntimeException("Unable to find species for " + speciesIndex);
        }
        int currentHp = pkmnData.getUInt16(0x01);
        PkmnStatus status = PkmnStatus.fromByteValue(pkmnData.getUIntFromByte(0x04));
        Type type1 = Type.fromIndex(pkmnData.getByte(0x05));
        Type type2 = Type.fromIndex(pkmnData.getByte(0x06));
        PkmnVariety variety = species.varieties().baseVariety();
        // Stored types are only compared with the species' base variety and printed on mismatch;
        // they are not passed into the view.
        if (type1 != variety.type1() || type2 != variety.type2()) {
            System.out.printf("Mismatched types %s/%s != %s/%s%n", type1, type2, variety.type1(), variety.type2());
        }
        ItemInfo heldItem = getHeldItem(pkmnData.getUIntFromByte(0x07));
        int otIdNumber = pkmnData.getUIntFromWordBE(OT_ID_NUMBER);

        // 3 bytes, ends before 0x11
        int experience = pkmnData.getUInt24(0x0E);

        // Stat experience is five big-endian 16-bit values in a row from 0x11 to 0x1A: HP, attack,
        // defense, speed, special.
        int hpStEx = pkmnData.getUInt16(0x11);
        int attackStEx = pkmnData.getUInt16(0x13);
        int defenseStEx = pkmnData.getUInt16(0x15);
        int speedStEx = pkmnData.getUInt16(0x17);
        int specialStEx = pkmnData.getUInt16(0x19);

        int attackDv = pkmnData.getHiNibOf(ATTACK_DEFENSE_DV_POS);
        int defenseDv = pkmnData.getLoNibOf(ATTACK_DEFENSE_DV_POS);
        int speedDv = pkmnData.getHiNibOf(SPEED_SPECIAL_DV_POS);
        int specialDv = pkmnData.getLoNibOf(SPEED_SPECIAL_DV_POS);
        // Gender depends only on the attack DV, through the species' gender ratio.
        PkmnGender gender = species.genderRatio().apply(attackDv);

        PkmnDvSet pkmnDvSet = new PkmnDvSet(attackDv, defenseDv, speedDv, specialDv);
        PkmnStatExp pkmnStatExp = new PkmnStatExp(hpStEx, attackStEx, defenseStEx, speedStEx, specialStEx);
        PkmnMoveData firstMv = common.getMove(pkmnData, FIRST_MOVE_INDX_POS, FIRST_MOVE_PP_POS);
        PkmnMoveData secondMv = common.getMove(pkmnData, SECOND_MOVE_INDX_POS, SECOND_MOVE_PP_POS);
        PkmnMoveData thirdMv = common.getMove(pkmnData, THIRD_MOVE_INDX_POS, THIRD_MOVE_PP_POS);
        PkmnMoveData fourthMv = common.getMove(pkmnData, FOURTH_MOVE_INDX_POS, FOURTH_MOVE_PP_POS);
        // Only party records have their level byte at 0x21 read; boxed ones derive the level from
        // experience through the species' experience type.
        int level = inParty ? pkmnData.getUIntFromByte(0x21) : species.experienceType().levelAt(experience);
        PkmnStats stats = new PkmnStats(species, pkmnDvSet, pkmnStatExp, level);
        PkmnMoveSet moveSet = new PkmnMoveSet(firstMv, secondMv, thirdMv, fourthMv);

        // The item quantity is fixed at 1 and the PkRus value at NONE; shininess is tested on the
        // DV set held by stats.
        return new PkmnDataView(pkmnMemoryData, level, otIdNumber, otName, nickname, gender, species, stats,
                moveSet, new ItemDataView(heldItem, 1), status, 0, PkRus.NONE, currentHp, experience,
                common.isShiny(stats.dvSet()));
    }

    /**
     * Converts the record's item byte to a GEN_2 item id: 25, 45 and 50 each map to one fixed id,
     * the values 90, 100, 120, 127, 190 and 255 all share another, and any other value is looked
     * up as the same number.
     */
    private ItemInfo getHeldItem(int value) {
        switch (value) {
            case 25 -> {
                return itemInfoProvider.getByGameId(GameVersion.GEN_2, 0x92);
            }
            case 45 -> {
                return itemInfoProvider.getByGameId(GameVersion.GEN_2, 0x53);
            }
            case 50 -> {
                return itemInfoProvider.getByGameId(GameVersion.GEN_2, 0xAE);
            }
            case 90, 100, 120, 127, 190, 255 -> {
                return itemInfoProvider.getByGameId(GameVersion.GEN_2, 0xAD);
            }
            default -> {
                return itemInfoProvider.getByGameId(GameVersion.GEN_2, value);
            }
        }
    }

    /**
     * Each setter writes into the save buffer as soon as it is called and returns the same editor
     * for chaining; nothing is held back. getResult must come last to see the edits, since it
     * rereads the record.
     */
    public PkmnDataViewChange changeDataForPkmn(PkmnDataView pkmnData, Consumer<PkmnDataView> onComplete) {
        return new PkmnDataViewChange() {
            // Kept because process takes the nickname as a parameter instead of reading it; it
            // starts as the view's current nickname and is replaced by setNickName.
            private CodedString nickname = pkmnData.nickName();

            @Override
            public PkmnDataViewChange setNickName(String newNickName) {
                nickname = TextCodec.Codecs.CODEC_US_GB.getCodec().encode(newNickName, 10, true);
                byte[] newData = nickname.encoded();
                int position = pkmnData.pkmnMemoryData().nicknamePos();
                // Every encoded byte is copied from the record's nickname position onward, so the
                // write spans the encoded length.
                for (byte value : newData) {
                    data.setByte(position++, value);
                }
                return this;
            }

            @Override
            public PkmnDataView getResult() {
                // Rereads the whole record so the result reflects every write made so far, then
                // passes it to onComplete before returning it.
                PkmnDataView result = process(pkmnData.pkmnMemoryData(), pkmnData.otName(), nickname);
                onComplete.accept(result);
                return result;
            }

            @Override
            public PkmnDataViewChange setDv(PkmnDvSet newDv) {
                // Goes through the common handler with the absolute base, unlike setMove, which
                // uses an offset view.
                common.setDvs(newDv, pkmnData.pkmnMemoryData().basePos(), ATTACK_DEFENSE_DV_POS, SPEED_SPECIAL_DV_POS);
                return this;
            }

            @Override
            public PkmnDataViewChange setMove(PkmnMoveSlot slot, PkmnMoveData mv) {
                BinaryDataWithOffset pkmnBin = new BinaryDataWithOffset(data, pkmnData.pkmnMemoryData().basePos());
                int moveIndexPos = switch (slot) {
                    case FIRST_MOVE -> FIRST_MOVE_INDX_POS;
                    case SECOND_MOVE -> SECOND_MOVE_INDX_POS;
                    case THIRD_MOVE -> THIRD_MOVE_INDX_POS;
                    case FOURTH_MOVE -> FOURTH_MOVE_INDX_POS;
                };
                int ppBytePos = switch (slot) {
                    case FIRST_MOVE -> FIRST_MOVE_PP_POS;
                    case SECOND_MOVE -> SECOND_MOVE_PP_POS;
                    case THIRD_MOVE -> THIRD_MOVE_PP_POS;
                    case FOURTH_MOVE -> FOURTH_MOVE_PP_POS;
                };
                int moveIndex = mv.pkmnMove().index();
                pkmnBin.setByte(moveIndexPos, moveIndex);
                // Packs PP-ups into the top two bits and current PP into the low six: 3 PP-ups and
                // 20 PP give (byte) 192 = -64, plus 20 is -44, and setByte's cast stores it as
                // 0xD4, which is 212.
                byte appliedPpUps = (byte) (mv.appliedPpUps() << 6);
                int ppByte = appliedPpUps + (byte) mv.currentPowerPoints();
                pkmnBin.setByte(ppBytePos, ppByte);
                return this;
            }
        };
    }

    /**
     * Indexed by the species byte at offset 0 of a record. Entries of -1, including index 0, are
     * passed to the species provider as is, and only a null result is caught.
     */
    private static final int[] PKMN_INDEX_TO_NUMBER_MAP = new int[]{
            -1,
            112, 115, 32, 35, 21, 100, 34, 80, 2, 103,
            108, 102, 88, 94, 29, 31, 104, 111, 131, 59,
            151, 130, 90, 72, 92, 123, 120, 9, 127, 114,
            -1, -1, 58, 95, 22, 16, 79, 64, 75, 113,
            67, 122, 106, 107, 24, 47, 54, 96, 76, -1,
            126, -1, 125, 82, 109, -1, 56, 86, 50, 128,
            -1, -1, -1, 83, 48, 149, -1, -1, -1, 84,
            60, 124, 146, 144, 145, 132, 52, 98, -1, -1,
            -1, 37, 38, 25, 26, -1, -1, 147, 148, 140,
            141, 116, 117, -1, -1, 27, 28, 138, 139, 39,
            40, 133, 136, 135, 134, 66, 41, 23, 46, 61,
            62, 13, 14, 15, -1, 85, 57, 51, 49, 87,
            -1, -1, 10, 11, 12, 68, -1, 55, 97, 42,
            150, 143, 129, -1, -1, 89, -1, 99, 91, -1,
            101, 36, 110, 53, 105, -1, 93, 63, 65, 17,
            18, 121, 1, 3, 73, -1, 118, 119, -1, -1,
            -1, -1, 77, 78, 19, 20, 33, 30, 74, 137,
            142, -1, 81, -1, -1, 4, 7, 5, 8, 6,
            -1, -1, -1, -1, 43, 44, 45, 69, 70, 71,
            -1
    };
}
