/*
 * Checks that the US/GB character table decodes and re-encodes a name mixing letters, a digit and
 * symbols. Also checks that encode cuts text at the given limit before adding the terminator.
 */
package com.ralmeren.pkmn.saves.binary;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class TextCodecTest {
    private final TextCodec codec = TextCodec.Codecs.CODEC_US_GB.getCodec();

    @Test
    void nameDecodesAndEncodesBackWithTerminator() {
        // P i k a - 1 ! ♂ and the terminator
        byte[] bytes = {(byte) 0x8F, (byte) 0xA8, (byte) 0xAA, (byte) 0xA0, (byte) 0xE3, (byte) 0xF7, (byte) 0xE7,
                (byte) 0xEF, 0x50};
        // 0xF7 decodes as the digit 1, since the digits start at 0xF6.
        assertEquals("Pika-1!♂", new CodedString(bytes, codec).decoded());
        assertArrayEquals(bytes, codec.encode("Pika-1!♂", 10, true).encoded());
    }

    @Test
    void nameLongerThanTheLimitIsCut() {
        CodedString encoded = codec.encode("BUTTERFREE!", 10, true);
        // Ten characters plus the 0x50 terminator give a size of 11, and the "!" is dropped.
        assertEquals(11, encoded.size());
        assertEquals("BUTTERFREE", encoded.decoded());
        assertEquals(0x50, encoded.encoded()[10]);
    }
}
