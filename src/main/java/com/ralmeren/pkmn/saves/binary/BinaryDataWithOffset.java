/*
 * Gives a view of a BinaryData whose indexes count from a fixed base position, so a record's
 * fields can be read and written by their offsets inside the record. Every call adds the offset to
 * each position it passes on and otherwise delegates unchanged. The view shares the wrapped
 * buffer's array, so writes through it change that buffer. Lengths and caps are counts, not
 * positions, and pass through unshifted.
 */
package com.ralmeren.pkmn.saves.binary;

import java.nio.file.Path;

public class BinaryDataWithOffset implements BinaryDataInterface {
    private final BinaryData data;
    /**
     * Added to every position; with offset 0x100, getUInt16(0x11) reads absolute bytes 0x111 and
     * 0x112.
     */
    private final int offset;

    public BinaryDataWithOffset(BinaryData data, int offset) {
        super();
        this.data = data;
        this.offset = offset;
    }

    public byte getByte(int index) {
        return data.getByte(index + offset);
    }

    public int getUIntFromByte(int index) {
        return data.getUIntFromByte(index + offset);
    }

    @Override
    public int getUIntFromWordBE(int index) {
        return data.getUIntFromWordBE(index + offset);
    }

    @Override
    public short getShortLE(int startIndex) {
        return data.getShortLE(startIndex + offset);
    }

    @Override
    public short getShortBE(int startIndex) {
        return data.getShortBE(startIndex + offset);
    }

    @Override
    public int getIntBE(int startIndex) {
        return data.getIntBE(startIndex + offset);
    }

    @Override
    public int getIntLE(int startIndex) {
        return data.getIntLE(startIndex + offset);
    }

    @Override
    public int getBinaryEncodedDecimal(int startPos, int length) {
        return data.getBinaryEncodedDecimal(startPos + offset, length);
    }

    @Override
    public int getHiNibOf(int pos) {
        return data.getHiNibOf(pos + offset);
    }

    @Override
    public int getLoNibOf(int pos) {
        return data.getLoNibOf(pos + offset);
    }

    @Override
    public String getString(TextCodec textCodec, int startPos, int endPos) {
        // Both ends are shifted, so the range keeps its length.
        return data.getString(textCodec, startPos + offset, endPos + offset);
    }

    @Override
    public CodedString getCodedString(TextCodec textCodec, int startPos, int endPos) {
        return data.getCodedString(textCodec, startPos + offset, endPos + offset);
    }

    @Override
    public String getDelimitedString(TextCodec textCodec, int startPos) {
        return data.getDelimitedString(textCodec, startPos + offset);
    }

    @Override
    public String getDelimitedString(TextCodec textCodec, int startPos, int maxLength) {
        // maxLength counts bytes from the shifted start, so it is passed on as is.
        return data.getDelimitedString(textCodec, startPos + offset, maxLength);
    }

    @Override
    public CodedString getDelimitedCodedString(TextCodec textCodec, int startPos, int maxLength) {
        return data.getDelimitedCodedString(textCodec, startPos + offset, maxLength);
    }

    @Override
    public void setByte(int position, int value) {
        data.setByte(position + offset, value);
    }

    @Override
    public void setByte(int position, byte value) {
        data.setByte(position + offset, value);
    }

    @Override
    public void writeTo(Path filePath) {
        // No offset applies here: the whole wrapped buffer is written, not just the region from
        // the base.
        data.writeTo(filePath);
    }

    @Override
    public int getUInt24(int index) {
        return data.getUInt24(index + offset);
    }

    @Override
    public int getUInt16(int index) {
        return data.getUInt16(index + offset);
    }

    @Override
    public int getUInt16LE(int startIndex) {
        return data.getUInt16LE(startIndex + offset);
    }

    @Override
    public boolean isZero(int index) {
        return data.isZero(index + offset);
    }
}
