/*
 * Reads and edits one second-generation Pokémon record held in a save's binary data. process
 * builds a PkmnDataView by reading fields at fixed offsets from the record's base position. It
 * hands move reads, DV writes and the shininess check to a shared generation 1 and 2 helper built
 * over the same data. changeDataForPkmn returns a change object whose setters write straight into
 * that data. Its getResult re-reads the record through process and passes the new view to the
 * callback, so the result reflects every setter called before it.
 */
package com.ralmeren.pkmn.saves.pkmn;

import com.ralmeren.pkmn.DataProviderSet;
import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemInfo;
import com.ralmeren.pkmn.data.PkRus;
import com.ralmeren.pkmn.data.PkRusStrain;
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
import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.data.provider.PkmnSpeciesProvider;
import com.ralmeren.pkmn.saves.GameVersion;
import com.ralmeren.pkmn.saves.PkmnDataViewChange;
import com.ralmeren.pkmn.saves.binary.BinaryData;
import com.ralmeren.pkmn.saves.binary.BinaryDataWithOffset;
import com.ralmeren.pkmn.saves.binary.CodedString;
import com.ralmeren.pkmn.saves.binary.TextCodec;

import java.util.function.Consumer;

public class PkmnMemoryHandlerGen2 {
    private static final int OT_ID_NUMBER = 6;
    public static final int FIRST_MOVE_INDX_POS = 2;
    public static final int SECOND_MOVE_INDX_POS = 3;
    public static final int THIRD_MOVE_INDX_POS = 4;
    public static final int FOURTH_MOVE_INDX_POS = 5;
    /**
     * Each DV byte packs two 4-bit DVs, the first named stat in the high nibble and the second in
     * the low nibble.
     */
    public static final int ATTACK_DEFENSE_DV_POS = 0x15;
    public static final int SPEED_SPECIAL_DV_POS = 0x16;
    /**
     * One PP byte per move slot; setMove packs PP-ups and current PP into it.
     */
    public static final int FIRST_MOVE_PP_POS = 0x17;
    public static final int SECOND_MOVE_PP_POS = 0x18;
    public static final int THIRD_MOVE_PP_POS = 0x19;
    public static final int FOURTH_MOVE_PP_POS = 0x1A;

    private final BinaryData data;
    private final PkmnSpeciesProvider pkmnSpeciesProvider;
    private final ItemInfoProvider itemInfoProvider;
    /**
     * Built over the same BinaryData, so its reads and writes and this class's act on the same
     * bytes.
     */
    private final PkmnMemHandlerGen1And2 common;

    public PkmnMemoryHandlerGen2(BinaryData data,
                                 DataProviderSet dataProviderSet) {
        common = new PkmnMemHandlerGen1And2(data, dataProviderSet);
        this.data = data;
        this.pkmnSpeciesProvider = dataProviderSet.getPkmnSpeciesProvider();
        this.itemInfoProvider = dataProviderSet.getItemInfoProvider();
    }

    /**
     * Only reads the record; the OT name and nickname come from the caller and are passed into the
     * view unchanged.
     */
    public PkmnDataView process(PkmnMemoryData memoryData,
                                String otName,
                                CodedString nickname) {
        int pkmnBasePos = memoryData.basePos();
        // Offsets read through pkmnBinData are relative to the record's base position.
        BinaryDataWithOffset pkmnBinData = new BinaryDataWithOffset(data, memoryData.basePos());
        boolean inParty = memoryData.containerData().inParty();

        int speciesIndex = pkmnBinData.getUIntFromByte(0);

        PkmnSpecies species = pkmnSpeciesProvider.getSpecies(speciesIndex);

        ItemInfo heldItem = itemInfoProvider.getByGameId(GameVersion.GEN_2, pkmnBinData.getUIntFromByte(1));

        // Unlike pkmnBinData, the helper takes the absolute base position plus the relative index
        // and PP offsets.
        PkmnMoveData firstMv = common.getMove(pkmnBasePos, FIRST_MOVE_INDX_POS, FIRST_MOVE_PP_POS);
        PkmnMoveData secondMv = common.getMove(pkmnBasePos, SECOND_MOVE_INDX_POS, SECOND_MOVE_PP_POS);
        PkmnMoveData thirdMv = common.getMove(pkmnBasePos, THIRD_MOVE_INDX_POS, THIRD_MOVE_PP_POS);
        PkmnMoveData fourthMv = common.getMove(pkmnBasePos, FOURTH_MOVE_INDX_POS, FOURTH_MOVE_PP_POS);

        int otIdNumber = pkmnBinData.getUIntFromWordBE(OT_ID_NUMBER);

        // Experience is a 3-byte value at offset 8; the five stat-experience values follow as
        // 16-bit words from 0xB to 0x13.
        int experience = pkmnBinData.getUInt24(8);
        int hpStEx = pkmnBinData.getUInt16(0xB);
        int attackStEx = pkmnBinData.getUInt16(0xD);
        int defenseStEx = pkmnBinData.getUInt16(0xF);
        int speedStEx = pkmnBinData.getUInt16(0x11);
        int specialStEx = pkmnBinData.getUInt16(0x13);

        // Example: a byte of 0xA5 at 0x15 gives attack DV 10 and defense DV 5.
        int attackDv = pkmnBinData.getHiNibOf(ATTACK_DEFENSE_DV_POS);
        int defenseDv = pkmnBinData.getLoNibOf(ATTACK_DEFENSE_DV_POS);
        int speedDv = pkmnBinData.getHiNibOf(SPEED_SPECIAL_DV_POS);
        int specialDv = pkmnBinData.getLoNibOf(SPEED_SPECIAL_DV_POS);

        int friendship = pkmnBinData.getUIntFromByte(0x1B);

        PkRus pkRus;
        // A zero byte means no Pokérus; otherwise the high nibble selects the strain and the low
        // nibble becomes the second PkRus value.
        if (pkmnBinData.isZero(0x1C)) {
            pkRus = PkRus.NONE;
        } else {
            pkRus = new PkRus(
                    PkRusStrain.fromByteValue(pkmnBinData.getHiNibOf(0x1C)),
                    pkmnBinData.getLoNibOf(0x1C)
            );
        }

        int level;
        // The level byte is read only for party members; boxed records derive level from
        // experience via the species' growth curve.
        if (inParty)
            level = pkmnBinData.getUIntFromByte(0x1F);
        else
            level = species.experienceType().levelAt(experience);

        PkmnStatus status = PkmnStatus.fromByteValue(pkmnBinData.getUIntFromByte(0x20));

        // Gender is not stored; the species' gender ratio decides it from the attack DV.
        PkmnGender gender = species.genderRatio().apply(attackDv);

        PkmnDvSet pkmnDvSet = new PkmnDvSet(attackDv, defenseDv, speedDv, specialDv);
        PkmnStatExp pkmnStatExp = new PkmnStatExp(hpStEx, attackStEx, defenseStEx, speedStEx, specialStEx);

        PkmnStats stats = new PkmnStats(species, pkmnDvSet, pkmnStatExp, level);

        int currentHp;
        // Stored current HP is read only in the party; boxed records report the computed maximum
        // HP instead.
        if (inParty)
            currentHp = pkmnBinData.getUInt16(0x22);
        else
            currentHp = stats.hp(GameVersion.GEN_2);

        PkmnMoveSet moveSet = new PkmnMoveSet(firstMv, secondMv, thirdMv, fourthMv);

        // The held item is always wrapped with a count of 1, and shininess is judged from the
        // computed stats' DV set.
        return new PkmnDataView(
                memoryData,
                level,
                otIdNumber,
                otName,
                nickname,
                gender,
                species,
                stats,
                moveSet,
                new ItemDataView(heldItem, 1),
                status,
                friendship,
                pkRus,
                currentHp,
                experience,
                common.isShiny(stats.dvSet())
        );
    }

    public PkmnDataViewChange changeDataForPkmn(final PkmnDataView pkmnData,
                                                final Consumer<PkmnDataView> onChanged) {
        return new PkmnDataViewChange() {
            // Kept here because process does not read the nickname from memory, so getResult must
            // pass the latest one in.
            private CodedString nickname = pkmnData.nickName();

            @Override
            public PkmnDataViewChange setNickName(String newNickName) {
                // The encoded bytes are written at the record's nicknamePos, an absolute position
                // separate from basePos.
                nickname = TextCodec.Codecs.CODEC_US_GB.getCodec().encode(newNickName, 10, true);
                byte[] newData = nickname.encoded();
                int pos = pkmnData.pkmnMemoryData().nicknamePos();
                for (byte value : newData) {
                    data.setByte(pos++, value);
                }

                return this;
            }

            @Override
            public PkmnDataView getResult() {
                // Rebuilds the view from the bytes as they are now, so every earlier setter's
                // write appears in the result.
                PkmnDataView result = process(pkmnData.pkmnMemoryData(), pkmnData.otName(), nickname);
                onChanged.accept(result);
                return result;
            }

            @Override
            public PkmnDataViewChange setDv(PkmnDvSet newDv) {
                // Writes the new DVs through the helper at the two DV bytes; gender and shininess
                // change with them on the next getResult.
                common.setDvs(newDv, pkmnData.pkmnMemoryData().basePos(), ATTACK_DEFENSE_DV_POS, SPEED_SPECIAL_DV_POS);
                return this;
            }

            @Override
            public PkmnDataViewChange setMove(PkmnMoveSlot slot, PkmnMoveData mv) {
                BinaryDataWithOffset pkmnBin =
                        new BinaryDataWithOffset(data, pkmnData.pkmnMemoryData().basePos());

                // Both switches are exhaustive over the four slots, mapping each slot to its index
                // byte and matching PP byte.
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
                // Only the move index is written here; the PP byte follows.
                pkmnBin.setByte(moveIndexPos, moveIndex);

                // PP-ups go in the top two bits, current PP in the lower six
                byte appliedPpUps = (byte) (mv.appliedPpUps() << 6);
                // Current PP must fit in six bits (0 to 63), or it carries into the PP-up bits.
                // Example: 2 PP-ups and 15 PP give (byte)128 = -128, plus 15 = -113, whose low
                // eight bits are 0x8F.
                int ppByte = appliedPpUps + (byte) mv.currentPowerPoints();
                pkmnBin.setByte(ppBytePos, ppByte);

                return this;
            }
        };

    }

}
