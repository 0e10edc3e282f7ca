/*
 * Wraps a whole save file as a mutable byte array and reads typed values out of it: unsigned
 * bytes, 16-, 24- and 32-bit integers in either byte order, packed decimal digits, nibbles, and
 * text decoded through a TextCodec. Text reads either take an explicit end position or find one by
 * scanning for a byte the codec calls terminating, optionally capped at a length. Writes go
 * straight into the same array, and writeTo saves that array as a file.
 */
package com.ralmeren.pkmn.saves.binary;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class BinaryData implements BinaryDataInterface {
    /**
     * Held by reference from the constructor, so setByte changes show through to anyone else
     * holding the array.
     */
    private final byte[] data;

    public BinaryData(byte[] data) {
        this.data = data;
    }

    public byte getByte(int index) {
        return data[index];
    }

    public int getUIntFromByte(int index) {
        return Byte.toUnsignedInt(data[index]);
    }

    @Override
    public int getUIntFromWordBE(int index) {
        return (Byte.toUnsignedInt(data[index]) << 8) + Byte.toUnsignedInt(data[index + 1]);
    }

    @Override
    public short getShortLE(int startIndex) {
        // Low byte first; the second shift runs in int and the cast back to short wraps, so bytes
        // 0x34, 0x12 give 0x1234 and a high byte of 0x80 or more gives a negative value.
        short result;
        result = (short) Byte.toUnsignedInt(data[startIndex + 1]);
        result = (short) ((result << 8) + Byte.toUnsignedInt(data[startIndex]));
        return result;
    }

    @Override
    public short getShortBE(int startIndex) {
        short result;
        result = (short) Byte.toUnsignedInt(data[startIndex]);
        result = (short) ((result << 8) + Byte.toUnsignedInt(data[startIndex + 1]));
        return result;
    }

    @Override
    public int getIntBE(int startIndex) {
        int result;
        result = data[startIndex] & 0xFF;
        result = (result << 8) + (data[startIndex + 1] & 0xFF);
        result = (result << 8) + (data[startIndex + 2] & 0xFF);
        result = (result << 8) + (data[startIndex + 3] & 0xFF);
        return result;
    }

    @Override
    public int getIntLE(int startIndex) {
        int result;
        result = data[startIndex + 3] & 0xFF;
        result = (result << 8) + (data[startIndex + 2] & 0xFF);
        result = (result << 8) + (data[startIndex + 1] & 0xFF);
        result = (result << 8) + (data[startIndex] & 0xFF);
        return result;
    }

    /**
     * Each byte holds two decimal digits, high nibble first, weighted by a power of 100 from its
     * position: bytes 0x12, 0x34 with length 2 give 12*100 + 34 = 1234.
     */
    public int getBinaryEncodedDecimal(int startPos, int length) {
        int result = 0;
        for (int i = 0; i < length; i++) {
            int fullByte = Byte.toUnsignedInt(data[startPos + i]);
            int hhhh = getHiNib(fullByte);
            int llll = getLoNib(fullByte);
            result += (int) ((hhhh * 10 + llll) * Math.pow(100, length - i - 1));
        }
        return result;
    }

    private int getHiNib(int fullByte) {
        return (fullByte & 0xF0) >> 4;
    }

    public int getHiNibOf(int pos) {
        return getHiNib(getByte(pos));
    }

    private int getLoNib(int fullByte) {
        return fullByte & 0x0F;
    }

    public int getLoNibOf(int pos) {
        return getLoNib(getByte(pos));
    }

    public String getString(TextCodec textCodec, int startPos, int endPos) {
        StringBuilder result = new StringBuilder();
        for (int i = startPos; i < endPos; i++) {
            byte byteValue = data[i];
            result.append(textCodec.decode(byteValue));
        }
        return result.toString();
    }

    public CodedString getCodedString(TextCodec textCodec, int startPos, int endPos) {
        return new CodedString(Arrays.copyOfRange(data, startPos, endPos), textCodec);
    }

    @Override
    public String getDelimitedString(TextCodec textCodec, int startPos) {
        return getDelimitedString(textCodec, startPos, -1);
    }

    public String getDelimitedString(TextCodec textCodec, int startPos, int maxLength) {
        int endPos = findStringEndPos(textCodec, startPos, maxLength);
        return getString(textCodec, startPos, endPos);
    }

    @Override
    public CodedString getDelimitedCodedString(TextCodec textCodec, int startPos, int maxLength) {
        int endPos = findStringEndPos(textCodec, startPos, maxLength);
        return getCodedString(textCodec, startPos, endPos);
    }

    /**
     * Returns the absolute index of the first terminating byte, or startPos + max once max bytes
     * were scanned without one; a negative max means no cap. The cap is tested first, so a
     * terminator exactly at offset max is never examined. If the array ends first it returns -1,
     * which makes getString return an empty string and makes Arrays.copyOfRange in getCodedString
     * throw IllegalArgumentException.
     */
    private int findStringEndPos(TextCodec textCodec, int startPos, int max) {
        for (int offset = 0; offset + startPos < data.length; offset++) {
            if (max >= 0 && offset == max) {
                return offset + startPos;
            }
            if (textCodec.isTerminating(data[offset + startPos])) {
                return offset + startPos;
            }
        }
        return -1;
    }

    @Override
    public void setByte(int position, int value) {
        this.data[position] = (byte) value;
    }

    public void setByte(int position, byte value) {
        this.data[position] = value;
    }

    /**
     * Writes every byte of the array, creating or truncating the file; an IOException comes back
     * wrapped in an unchecked RuntimeException.
     */
    public void writeTo(Path filePath) {
        try {
            Files.write(filePath, this.data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unsigned big-endian, so bytes 0x01, 0x02, 0x03 give 66051; the range is 0..16777215.
     */
    public int getUInt24(int index) {
        return (Byte.toUnsignedInt(data[index]) << 16)
                + (Byte.toUnsignedInt(data[index + 1]) << 8)
                + Byte.toUnsignedInt(data[index + 2]);
    }

    public int getUInt16(int index) {
        return (Byte.toUnsignedInt(data[index]) << 8)
                + Byte.toUnsignedInt(data[index + 1]);
    }

    public int getUInt16LE(int index) {
        return (Byte.toUnsignedInt(data[index + 1]) << 8)
                + Byte.toUnsignedInt(data[index]);
    }

    public boolean isZero(int index) {
        return getByte(index) == 0;
    }
}
