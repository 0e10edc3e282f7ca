package com.ralmeren.pkmn.saves;

import com.ralmeren.pkmn.AppContext;
import com.ralmeren.pkmn.saves.binary.TextCodec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Builds save images byte by byte for the tests, and loads them as the program does.
 */
final class SaveBytes {
    static final AppContext CONTEXT = new AppContext();

    final byte[] data;

    SaveBytes(int size) {
        data = new byte[size];
    }

    static final int G1_PARTY = 0x2F2C;
    static final int GS_PARTY = 0x288A;
    static final int CRYSTAL_PARTY = 0x2865;
    static final int BOX_1 = 0x4000;

    /**
     * Gen 1: party Pikachu "SPARKY" (asleep) and Bulbasaur, Charmander in box 1, two bag items, one
     * PC item. Box 2 was never set up: its count byte is 0xFF.
     */
    static SaveBytes gen1() {
        SaveBytes s = new SaveBytes(0x8000)
                .text(0x2598, "ASH").text(0x25F6, "GARY")
                .put(0x2605, 0x30, 0x39)                // ID 12345
                .put(0x25F3, 0x01, 0x23, 0x45)          // money 12345, BCD
                .put(0x2850, 0x09, 0x99)                // coins 999, BCD
                .put(0x2CED, 12, 0, 34, 56)             // play time
                .put(0x271C, 200)                       // Pikachu friendship
                .list(0x25C9, 2, 0x14, 5, 0x04, 10)     // bag: POTION x5, POKé BALL x10
                .list(0x27E6, 1, 0x14, 1)               // PC: POTION x1
                .list(G1_PARTY, 2, 0x54, 0x99)
                .list(0x30C0, 0)                        // current box
                .list(BOX_1, 1, 0xB0)
                .put(0x4462, 0xFF);
        // species, HP, level, status, types, catch rate (25: Leftovers), moves, OT ID, experience
        int pikachu = record(G1_PARTY, 6, 44, 0);
        s.put(pikachu, 0x54, 0, 20, 5, 3, 0x17, 0x17, 25, 84, 45, 0, 0, 0x30, 0x39, 0, 0, 125)
                .put(pikachu + 27, 0xAB, 0xCD, 2 << 6 | 28, 40, 0, 0, 5) // DVs, PP, party level
                .names(G1_PARTY, 6, 44, 0, "ASH", "SPARKY");
        int bulbasaur = record(G1_PARTY, 6, 44, 1);
        s.put(bulbasaur, 0x99, 0, 20, 5, 0, 0x16, 0x03, 45, 33, 0, 0, 0, 0x30, 0x39, 0, 0, 135)
                .put(bulbasaur + 29, 35).put(bulbasaur + 33, 5)
                .names(G1_PARTY, 6, 44, 1, "ASH", "BULBASAUR");
        int charmander = record(BOX_1, 20, 33, 0);
        s.put(charmander, 0xB0, 0, 20, 10, 0, 0x14, 0x14, 45, 10, 0, 0, 0, 0x30, 0x39, 0, 0x02, 0x58)
                .put(charmander + 29, 35)
                .names(BOX_1, 20, 33, 0, "ASH", "CHARMANDER");
        return s.gen1Checksum();
    }

    /**
     * Gold/Silver: party Cyndaquil "FLAME" (shiny DVs, Pokérus, Bite), Togepi in box 1. Box 2 was
     * never set up, and the bytes where Gen 1 keeps its party and box lists hold 0xFF.
     */
    static SaveBytes goldSilver() {
        SaveBytes s = new SaveBytes(0x8000)
                .put(0x2009, 0xD4, 0x31).text(0x200B, "GOLD").text(0x2021, "SILVER")
                .put(0x23DB, 0x00, 0x0B, 0xB8)          // money 3000
                .put(0x23E2, 0x01, 0xF4)                // coins 500
                .put(0x2054, 1, 0, 2, 3)                // play time
                .list(0x241F, 1, 0x12, 3)               // bag: POTION x3
                .list(0x247E, 1, 0xAD, 2)               // PC: BERRY x2
                .list(GS_PARTY, 1, 155)
                .list(0x2D6C, 0)                        // current box
                .list(BOX_1, 1, 175)
                .put(0x4450, 0xFF).put(G1_PARTY, 0xFF).put(0x30C0, 0xFF);
        // species, held item (Leftovers), moves (Bite, Tackle), OT ID, experience
        int cyndaquil = record(GS_PARTY, 6, 48, 0);
        s.put(cyndaquil, 155, 0x92, 44, 33, 0, 0, 0xD4, 0x31, 0, 0x01, 0x2C)
                .put(cyndaquil + 0x0F, 0x04, 0xC9)      // Defense stat exp 1225
                // DVs, PP (1 up), friendship, Pokérus strain C with 1 day, caught data, level
                .put(cyndaquil + 0x15, 0xFA, 0xAA, 1 << 6 | 20, 35, 0, 0, 70, 0x21, 0, 0, 7)
                .names(GS_PARTY, 6, 48, 0, "GOLD", "FLAME");
        int togepi = record(BOX_1, 20, 32, 0);
        s.put(togepi, 175, 0, 33, 0, 0, 0, 0xD4, 0x31, 0, 0, 100).put(togepi + 0x17, 35)
                .names(BOX_1, 20, 32, 0, "GOLD", "TOGEPI");
        return s.gen2Checksum(0x2009, 0x2D68, 0x2D69);
    }

    /**
     * Crystal: party Totodile and Chikorita, Pichu in box 1, box 2 never set up. The Gold/Silver
     * party count byte (0x288A) lies in Totodile's record and holds 0x30, so the Gold/Silver layout
     * doesn't fit.
     */
    static SaveBytes crystal() {
        SaveBytes s = new SaveBytes(0x8000)
                .put(0x2009, 0x12, 0x34).text(0x200B, "KRIS").text(0x2021, "SILVER")
                .list(0x2420, 1, 0x04, 1)               // bag: GREAT BALL x1
                .list(0x247F, 1, 0x12, 2)               // PC: POTION x2
                .list(CRYSTAL_PARTY, 2, 158, 152)
                .list(0x2D10, 0)                        // current box
                .list(BOX_1, 1, 172)
                .put(0x4450, 0xFF);
        int totodile = record(CRYSTAL_PARTY, 6, 48, 0);
        s.put(totodile, 158, 0, 10, 0, 0, 0, 0x12, 0x34, 0, 0, 135).put(totodile + 0x17, 35)
                .put(totodile + 0x1D, 0x30, 0, 5)
                .names(CRYSTAL_PARTY, 6, 48, 0, "KRIS", "TOTODILE");
        int chikorita = record(CRYSTAL_PARTY, 6, 48, 1);
        s.put(chikorita, 152, 0, 33, 45, 0, 0, 0x12, 0x34, 0, 0, 135).put(chikorita + 0x17, 35, 40)
                .put(chikorita + 0x1F, 6)
                .names(CRYSTAL_PARTY, 6, 48, 1, "KRIS", "LEAFY");
        int pichu = record(BOX_1, 20, 32, 0);
        s.put(pichu, 172, 0, 84, 0, 0, 0, 0x12, 0x34, 0, 0, 125).put(pichu + 0x17, 30)
                .names(BOX_1, 20, 32, 0, "KRIS", "PICHU");
        return s.gen2Checksum(0x2009, 0x2B82, 0x2D0D);
    }

    SaveBytes put(int pos, int... values) {
        for (int value : values) {
            data[pos++] = (byte) value;
        }
        return this;
    }

    SaveBytes text(int pos, String text) {
        byte[] encoded = TextCodec.Codecs.CODEC_US_GB.getCodec().encode(text, 10, true).encoded();
        System.arraycopy(encoded, 0, data, pos, encoded.length);
        return this;
    }

    /**
     * A count byte, the entries (species or index/quantity pairs), then 0xFF.
     */
    SaveBytes list(int pos, int count, int... entries) {
        return put(pos, count).put(pos + 1, entries).put(pos + 1 + entries.length, 0xFF);
    }

    /**
     * Position of record i in a container: count, capacity + 1 species bytes, then the records.
     */
    static int record(int base, int capacity, int size, int i) {
        return base + 2 + capacity + i * size;
    }

    /**
     * Writes OT name and nickname of slot i, after the container's records.
     */
    SaveBytes names(int base, int capacity, int size, int i, String ot, String nickname) {
        int otNames = record(base, capacity, size, capacity);
        return text(otNames + 11 * i, ot).text(otNames + 11 * capacity + 11 * i, nickname);
    }

    /**
     * Gen 1: the complemented low byte of the sum of 0x2598..0x3522, at 0x3523.
     */
    SaveBytes gen1Checksum() {
        int sum = 0;
        for (int i = 0x2598; i <= 0x3522; i++) {
            sum += data[i];
        }
        return put(0x3523, ~sum);
    }

    /**
     * Gen 2: the 16-bit sum of start..end, little-endian at pos.
     */
    SaveBytes gen2Checksum(int start, int end, int pos) {
        int sum = 0;
        for (int i = start; i <= end; i++) {
            sum += data[i] & 0xFF;
        }
        return put(pos, sum, sum >> 8);
    }

    SaveFile load() {
        return load(data);
    }

    static SaveFile load(byte[] bytes) {
        return new SaveFileProcessor(bytes, CONTEXT).getSaveFile();
    }

    /**
     * The bytes that export writes.
     */
    static byte[] exported(SaveFile saveFile) throws IOException {
        Path path = Files.createTempFile("pkjfx", ".sav");
        try {
            saveFile.export(path);
            return Files.readAllBytes(path);
        } finally {
            Files.delete(path);
        }
    }
}
