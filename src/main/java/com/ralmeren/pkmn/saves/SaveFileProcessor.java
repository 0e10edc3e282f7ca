/*
 * Chooses the SaveFile implementation for raw save bytes. It first filters by file length, then
 * checks item or Pokémon list headers at fixed offsets, testing Gen 1, then Gen 2 (US, Japanese,
 * Korean layouts), then Gen 3. The first test that returns a version other than INVALID wins.
 * Because Gen 1 and US Gen 2 share the 0x8000 and 0x802C sizes, a file of those sizes that passes
 * the Gen 1 checks is never tried as Gen 2. getSaveFile builds a save only for RED_BLUE_YELLOW,
 * GOLD_SILVER and CRYSTAL_3DS.
 */
package com.ralmeren.pkmn.saves;

import com.ralmeren.pkmn.AppContext;

import java.util.Set;

public class SaveFileProcessor {
    private static final int SIZE_G1RAW = 0x8000;
    private static final int SIZE_G1BAT = 0x802C;
    private static final int SIZE_G3RAW = 0x20000;
    private static final int SIZE_G3EMU = 0x20010;
    private static final int SIZE_G3RAWHALF = 0x10000;
    private static final int SIZE_G2RAW_U = 0x8000;
    private static final int SIZE_G2VC_U  = 0x8010;
    private static final int SIZE_G2BAT_U = 0x802C;
    private static final int SIZE_G2EMU_U = 0x8030;
    private static final int SIZE_G2RAW_J = 0x10000;
    private static final int SIZE_G2VC_J  = 0x10010;
    private static final int SIZE_G2BAT_J = 0x1002C;
    private static final int SIZE_G2EMU_J = 0x10030;
    /**
     * Gen 2 sizes for the US and Japanese layouts; the Korean check in getIsG2SAVK is reached only
     * for lengths in this set.
     */
    private static final Set<Integer> SizesGen2 = Set.of(SIZE_G2RAW_U, SIZE_G2VC_U, SIZE_G2BAT_U, SIZE_G2EMU_U, SIZE_G2RAW_J, SIZE_G2BAT_J, SIZE_G2EMU_J, SIZE_G2VC_J);

    private final byte[] data;
    private final AppContext appContext;

    public SaveFileProcessor(byte[] data, AppContext appContext) {
        this.data = data;
        this.appContext = appContext;
    }

    /**
     * Every Gen 3 version, like INVALID, ends in UnsupportedOperationException.
     */
    public SaveFile getSaveFile() {
        GameVersion savType = getSAVType();
        return switch(savType) {
            case RED_BLUE_YELLOW -> new Sav1( data, appContext);
            case GOLD_SILVER -> new Sav2(data, appContext);
            case CRYSTAL_3DS -> new Sav2_Cryst(data, appContext);
            default -> throw new UnsupportedOperationException("Not yet implemented: " + savType);
        };
    }

    private GameVersion getSAVType() {
        GameVersion ver;
        if ((ver = getIsG1SAV()) != GameVersion.INVALID)
            return ver;
        if ((ver = getIsG2SAV()) != GameVersion.INVALID)
            return ver;
        if ((ver = getIsG3SAV()) != GameVersion.INVALID)
            return ver;

        return GameVersion.INVALID;
    }

    private GameVersion getIsG1SAV() {
        if (data.length != SIZE_G1RAW && data.length != SIZE_G1BAT)
            return GameVersion.INVALID;
        // Either the US or the Japanese pair of list headers is enough.
        if (!getIsG1SAVU() && !getIsG1SAVJ())
            return GameVersion.INVALID;
        return GameVersion.RED_BLUE_YELLOW;
    }

    private boolean getIsG1SAVU()
    {
        return IsG12ListValid(0x2F2C, 0x14) && IsG12ListValid(0x30C0, 0x14);
    }

    private boolean getIsG1SAVJ()
    {
        return IsG12ListValid(0x2ED5, 0x1E) && IsG12ListValid(0x302D, 0x1E);
    }

    /**
     * The count byte must not exceed listCount, and the byte just past the last entry must be
     * 0xFF; e.g. a count of 3 at offset requires 0xFF at offset + 4, and a count of 0 requires it
     * at offset + 1.
     */
    private boolean IsG12ListValid(int offset, int listCount)
    {
        int num_entries = Byte.toUnsignedInt(data[offset]);
        return num_entries <= listCount && data[offset + 1 + num_entries] == (byte) 0xFF;
    }

    private GameVersion getIsG2SAV()
    {
        if (!SizesGen2.contains(data.length))
            return GameVersion.INVALID;

        GameVersion result;
        if ((result = getIsG2SAVU()) != GameVersion.INVALID)
            return result;
        if ((result = getIsG2SAVJ()) != GameVersion.INVALID)
            return result;
        if ((result = getIsG2SAVK()) != GameVersion.INVALID)
            return result;
        return GameVersion.INVALID;
    }

    private GameVersion getIsG2SAVU()
    {
        // GS
        if (IsG12ListValid(0x288A, 0x14) && IsG12ListValid(0x2D6C, 0x14))
            return GameVersion.GOLD_SILVER;
        // Crystal
        if (IsG12ListValid(0x2865, 0x14) && IsG12ListValid(0x2D10, 0x14))
            return GameVersion.CRYSTAL_3DS;

        return GameVersion.INVALID;
    }

    private GameVersion getIsG2SAVJ()
    {
        // Both Japanese variants share the list at 0x2D10, so that list is checked first.
        if (!IsG12ListValid(0x2D10, 0x1E))
            return GameVersion.INVALID;
        // GS
        if (IsG12ListValid(0x283E, 0x1E))
            return GameVersion.GOLD_SILVER;
        // Crystal
        if (IsG12ListValid(0x281A, 0x1E))
            return GameVersion.CRYSTAL_3DS;

        return GameVersion.INVALID;
    }

    private GameVersion getIsG2SAVK()
    {
        // GS Korean
        if (IsG12ListValid(0x2DAE, 0x14) && IsG12ListValid(0x28CC, 0x14))
            return GameVersion.GOLD_SILVER;

        return GameVersion.INVALID;
    }

    private GameVersion getIsG3SAV()
    {
        if (data.length != SIZE_G3RAW && data.length != SIZE_G3EMU && data.length != SIZE_G3RAWHALF)
            return GameVersion.INVALID;

        // Slots to scan: 0x20000 and 0x20010 give 2 by integer division, 0x10000 gives 1; the
        // first slot with all sectors decides the version.
        int count = data.length / SIZE_G3RAWHALF;
        for (int slot = 0; slot < count; slot++)
        {
            Sav3.MainSectorCheck checkResult = Sav3.isAllMainSectorsPresent(data, slot);
            if (checkResult.allFragmentsPresent())
                return getVersionG3SAV(checkResult.offset());
        }
        return GameVersion.INVALID;
    }

    private GameVersion getVersionG3SAV(int offset)
    {
        // The game code is read little-endian from the four bytes at sector 0 + 0xAC; codes 0 and
        // 1 are mapped directly.
        int gameCode = toInt(data[offset + 0xAF], data[offset + 0xAE], data[offset + 0xAD], data[offset + 0xAC]);
        switch(gameCode) {
            // 0x00 - R/S
            case 0: return GameVersion.RUBY_SAPPHIRE;
            // 0x01 - FR/LG
            case 1: return GameVersion.FIRE_RED_LEAF_GREEN;
        }

        // Any non-zero byte in this range means Emerald
        for (int i = 0x890; i <= 0xF2C; i++)
        {
            if (data[i + offset] != 0)
                return GameVersion.EMERALD;
        }
        // Any other code whose scanned range is all zero also yields RUBY_SAPPHIRE.
        return GameVersion.RUBY_SAPPHIRE;
    }

    /**
     * b1 is the most significant byte and b4 the least.
     */
    private static int toInt(byte b1, byte b2, byte b3, byte b4) {
        int result = 0;
        result = (result | b1) & 255;
        result = (result << 8) + (b2 & 255);
        result = (result << 8) + (b3 & 255);
        result = (result << 8) + (b4 & 255);
        return result;
    }
}
