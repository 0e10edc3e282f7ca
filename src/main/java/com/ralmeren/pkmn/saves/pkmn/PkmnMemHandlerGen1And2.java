/*
 * Decodes a move slot with its packed PP byte, writes DV nibbles into a record and tests a DV set
 * for shininess, at positions given by the caller. Move details come from the move-info provider
 * taken from the data provider set at construction.
 */
package com.ralmeren.pkmn.saves.pkmn;

import com.ralmeren.pkmn.DataProviderSet;
import com.ralmeren.pkmn.data.PkmnDvSet;
import com.ralmeren.pkmn.data.PkmnMove;
import com.ralmeren.pkmn.data.PkmnMoveData;
import com.ralmeren.pkmn.data.provider.PkmnMoveInfoProvider;
import com.ralmeren.pkmn.saves.binary.BinaryData;
import com.ralmeren.pkmn.saves.binary.BinaryDataWithOffset;

public class PkmnMemHandlerGen1And2 {
    private final BinaryData data;
    private final PkmnMoveInfoProvider pkmnMoveInfoProvider;

    public PkmnMemHandlerGen1And2(BinaryData data, DataProviderSet dataProviderSet) {
        this.data = data;
        this.pkmnMoveInfoProvider = dataProviderSet.getPkmnMoveInfoProvider();
    }

    /**
     * A move index of 0 marks an empty slot and returns PkmnMoveData.empty without reading PP.
     * Otherwise the PP byte keeps applied PP-ups in its top two bits and current PP in the low
     * six, so 0xC5 gives 3 PP-ups and 5 PP.
     */
    public PkmnMoveData getMove(int pkmnBasePos, int moveIndexPos, int ppValPos) {
        int moveIndex = data.getUIntFromByte(pkmnBasePos + moveIndexPos);
        if (moveIndex == 0) {
            return PkmnMoveData.empty;
        }
        int ppByte = Byte.toUnsignedInt(data.getByte(pkmnBasePos + ppValPos));
        int appliedPpUps = (ppByte & 0b11000000) >> 6;
        int currentPp = (ppByte & 0b00111111);
        PkmnMove moveInfo = pkmnMoveInfoProvider.getMove(moveIndex);
        return new PkmnMoveData(moveInfo, currentPp, appliedPpUps);
    }

    /**
     * Same decoding, with positions relative to the offset view's base instead of base plus
     * offset.
     */
    public PkmnMoveData getMove(BinaryDataWithOffset pkmnData, int moveIndexPos, int ppValPos) {
        int moveIndex = pkmnData.getUIntFromByte(moveIndexPos);
        if (moveIndex == 0) {
            return PkmnMoveData.empty;
        }
        int ppByte = Byte.toUnsignedInt(pkmnData.getByte(ppValPos));
        int appliedPpUps = (ppByte & 0b11000000) >> 6;
        int currentPp = (ppByte & 0b00111111);
        PkmnMove moveInfo = pkmnMoveInfoProvider.getMove(moveIndex);
        return new PkmnMoveData(moveInfo, currentPp, appliedPpUps);
    }

    public boolean isShiny(PkmnDvSet pkmnDvSet) {
        int attack = pkmnDvSet.attack();
        // Speed, defense and special must each be 10; the listed attack values 2, 3, 6, 7, 10, 11,
        // 14 and 15 are exactly those with the 2 bit set.
        return (pkmnDvSet.speed() == 10 && pkmnDvSet.defense() == 10 && pkmnDvSet.special() == 10 &&
                (attack == 2 || attack == 3 || attack == 6 || attack == 7 || attack == 10 || attack == 11 || attack == 14 || attack == 15));
    }

    public void setDvs(PkmnDvSet dvSet, int basePos, int atkDefDvPos, int spdSpcDvPos) {
        // Attack goes in the high nibble and defense in the low, so 10 and 10 give 0xAA; each DV
        // is expected to fit in 0..15.
        byte attackDefenseByte = (byte) ((dvSet.attack() << 4) + dvSet.defense());
        byte speedSpecialByte = (byte) ((dvSet.speed() << 4) + dvSet.special());
        data.setByte(basePos + atkDefDvPos, attackDefenseByte);
        data.setByte(basePos + spdSpcDvPos, speedSpecialByte);
    }
}
