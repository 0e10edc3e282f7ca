/*
 * Pairs raw encoded text bytes with the codec that reads them, so text can be decoded for display
 * or written back byte for byte.
 */
package com.ralmeren.pkmn.saves.binary;

public class CodedString {
    private final byte[] srcData;
    private final TextCodec textCodec;

    public CodedString(byte[] srcData, TextCodec textCodec) {
        this.srcData = srcData;
        this.textCodec = textCodec;
    }

    public String decoded() {
        StringBuilder result = new StringBuilder();
        // Every terminating byte is skipped rather than ending the loop, so bytes after a
        // terminator still decode.
        for (byte b : srcData) {
            if (!this.textCodec.isTerminating(b)) {
                result.append(this.textCodec.decode(b));
            }
        }
        return result.toString();
    }

    public byte[] encoded() {
        return srcData;
    }

    public int size() {
        return srcData.length;
    }
}
