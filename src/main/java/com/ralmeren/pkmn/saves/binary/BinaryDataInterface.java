/*
 * Declares the reads and writes shared by the plain save buffer and its offset view, so code can
 * address a record either by absolute position or relative to the record's base.
 */
package com.ralmeren.pkmn.saves.binary;

import java.nio.file.Path;

public interface BinaryDataInterface {
    int getUIntFromWordBE(int index);

    short getShortLE(int startIndex);

    short getShortBE(int startIndex);

    int getIntBE(int startIndex);

    int getIntLE(int startIndex);

    int getBinaryEncodedDecimal(int startPos, int length);

    int getHiNibOf(int pos);

    int getLoNibOf(int pos);

    String getString(TextCodec textCodec, int startPos, int endPos);

    CodedString getCodedString(TextCodec textCodec, int startPos, int endPos);

    String getDelimitedString(TextCodec textCodec, int startPos);

    String getDelimitedString(TextCodec textCodec, int startPos, int maxLength);

    CodedString getDelimitedCodedString(TextCodec textCodec, int startPos, int maxLength);

    void setByte(int position, int value);

    void setByte(int position, byte value);

    /**
     * Saves the entire underlying buffer in both implementations, whatever offset the view uses.
     */
    void writeTo(Path filePath);

    int getUInt24(int index);

    int getUInt16(int index);

    int getUInt16LE(int index);

    boolean isZero(int index);
}
