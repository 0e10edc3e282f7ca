package com.ralmeren.pkmn.saves.binary;

import java.util.HashMap;
import java.util.Map;

/**
 * Character table of the Gen 1 and Gen 2 games: one byte per glyph, some glyphs standing for two
 * letters (such as 'd or PK), and 0x50 ending a string.
 */
public class TextCodec {
    private static final byte TERMINATOR = 0x50;

    private final String[] table;
    private final Map<Character, Byte> reverse = new HashMap<>();

    private TextCodec(String[] table) {
        this.table = table;
        // Ascending order keeps the lowest byte for a character that appears twice, e.g. '.' is
        // 0xE8 rather than the decimal point 0xF2.
        for (int i = 0; i < table.length; i++) {
            if (table[i] != null && table[i].length() == 1) {
                reverse.putIfAbsent(table[i].charAt(0), (byte) i);
            }
        }
    }

    /**
     * Bytes without a glyph decode to an empty string.
     */
    public String decode(byte value) {
        String glyph = table[Byte.toUnsignedInt(value)];
        return glyph == null ? "" : glyph;
    }

    public boolean isTerminating(byte value) {
        return value == TERMINATOR;
    }

    /**
     * Encodes at most maxLength characters, then the terminator when terminate is set. A character
     * the table lacks throws IllegalArgumentException.
     */
    public CodedString encode(String text, int maxLength, boolean terminate) {
        int length = Math.min(text.length(), maxLength);
        byte[] result = new byte[length + (terminate ? 1 : 0)];
        for (int i = 0; i < length; i++) {
            Byte value = reverse.get(text.charAt(i));
            if (value == null) {
                throw new IllegalArgumentException("No character for '" + text.charAt(i) + "'");
            }
            result[i] = value;
        }
        if (terminate) {
            result[length] = TERMINATOR;
        }
        return new CodedString(result, this);
    }

    public enum Codecs {
        CODEC_US_GB(usGbTable());

        private final TextCodec codec;

        Codecs(String[] table) {
            this.codec = new TextCodec(table);
        }

        public TextCodec getCodec() {
            return codec;
        }
    }

    private static String[] usGbTable() {
        String[] table = new String[256];
        table[0x7F] = " ";
        for (int i = 0; i < 26; i++) {
            table[0x80 + i] = String.valueOf((char) ('A' + i));
            table[0xA0 + i] = String.valueOf((char) ('a' + i));
        }
        for (int i = 0; i < 10; i++) {
            table[0xF6 + i] = String.valueOf((char) ('0' + i));
        }
        String[][] symbols = {
                {"9A", "("}, {"9B", ")"}, {"9C", ":"}, {"9D", ";"}, {"9E", "["}, {"9F", "]"},
                {"BA", "é"}, {"BB", "'d"}, {"BC", "'l"}, {"BD", "'s"}, {"BE", "'t"}, {"BF", "'v"},
                {"E0", "'"}, {"E1", "PK"}, {"E2", "MN"}, {"E3", "-"}, {"E4", "'r"}, {"E5", "'m"},
                {"E6", "?"}, {"E7", "!"}, {"E8", "."}, {"ED", "▶"}, {"EE", "▼"}, {"EF", "♂"},
                {"F0", "¥"}, {"F1", "×"}, {"F2", "."}, {"F3", "/"}, {"F4", ","}, {"F5", "♀"},
        };
        for (String[] symbol : symbols) {
            table[Integer.parseInt(symbol[0], 16)] = symbol[1];
        }
        return table;
    }
}
