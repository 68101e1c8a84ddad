/*
 * Checks Base64Coder against java.util.Base64 for prefixes of a five-byte array, covering each
 * padding case in both directions. It also checks that malformed strings throw
 * IllegalArgumentException.
 */
package sg.vallavio.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

public class Base64CoderTest {

    @Test
    public void encodesAndDecodesEveryPaddingLength() {
        assertEquals("SGVsbG8=", Base64Coder.encodeString("Hello"));
        assertEquals("Hello", Base64Coder.decodeString("SGVsbG8="));
        byte[] bytes = {(byte) 0xff, 0x00, (byte) 0x80, 0x7f, 0x01};
        // Lengths 1 to 5 leave remainders 1, 2, 0, 1, 2 modulo 3, giving two, one, none, two and
        // one '=' characters; length 3, for example, encodes to four characters with no padding.
        for (int length = 1; length <= bytes.length; length++) {
            byte[] in = Arrays.copyOf(bytes, length);
            String encoded = new String(Base64Coder.encode(in));
            assertEquals(Base64.getEncoder().encodeToString(in), encoded);
            assertArrayEquals(in, Base64Coder.decode(encoded));
        }
    }

    @Test
    public void rejectsMalformedInput() {
        // Seven characters, so not a whole number of four-character groups.
        assertThrows(IllegalArgumentException.class, () -> Base64Coder.decode("SGVsbG8"));
        assertThrows(IllegalArgumentException.class, () -> Base64Coder.decode("SG!s"));
        assertThrows(IllegalArgumentException.class, () -> Base64Coder.decode("SG\u00e9="));
    }
}
