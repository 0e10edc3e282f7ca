/*
 * Checks whether one 14-sector slot of a Gen 3 save holds every sector ID from 0 to 13, and where
 * sector 0 lies. SaveFileProcessor calls it per slot, and uses the returned offset to read the
 * game code.
 */
package com.ralmeren.pkmn.saves;

public class Sav3 {
    private static final int SIZE_SECTOR = 0x1000;
    private static final int SIZE_SECTOR_USED = 0xF80; // 3968 bytes
    private static final int COUNT_MAIN = 14;
    private static final int SIZE_MAIN = COUNT_MAIN * SIZE_SECTOR;

    public static MainSectorCheck isAllMainSectorsPresent(byte[] data, int slot)
    {
        if (slot != 0 && slot != 1)
            throw new IllegalArgumentException("Not a valid slit, only 1 or 0 are valid.");

        int start = SIZE_MAIN * slot;
        int end = start + SIZE_MAIN;
        int bitTrack = 0;
        int sector0 = 0;
        for (int ofs = start; ofs < end; ofs += SIZE_SECTOR)
        {
            // Each sector's ID is a little-endian 16-bit value, whose low byte is 12 bytes from
            // the sector's end.
            int id = toShort(data[(SIZE_SECTOR - 11) + ofs], data[(SIZE_SECTOR - 12) + ofs]);
            bitTrack |= 1 << id;
            if (id == 0) { sector0 = ofs; }
        }
        // The mask has 14 bits set, so every ID 0–13 must appear; a duplicate ID leaves some bit
        // unset and fails the check.
        return new MainSectorCheck(sector0, bitTrack == 0b11111111111111);
    }

    /**
     * b1 becomes the high byte and b2 the low byte.
     */
    private static short toShort(byte b1, byte b2) {
        short result = 0;
        result = (short)((result | b1) & 255);
        result = (short)((result << 8) + (b2 & 255));
        return result;
    }

    public record MainSectorCheck(int offset, boolean allFragmentsPresent) {}
}
