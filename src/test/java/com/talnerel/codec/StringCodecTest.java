package com.talnerel.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StringCodecTest {

    @Test
    void encodedPasswordHidesTheTextAndDecodesToIt() throws Exception {
        String password = "s3cret pässwörd";
        String encoded = StringCodec.encode(password);
        assertEquals(256, encoded.length());
        assertFalse(encoded.contains(HexCodec.toHex(password.getBytes(StandardCharsets.UTF_8))));
        assertEquals(password, StringCodec.decode(encoded));
        assertEquals("", StringCodec.decode(StringCodec.encode("")));
    }
}
