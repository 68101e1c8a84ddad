/*
 * Checks that compress followed by decompress returns text containing non-ASCII characters and
 * newlines unchanged. It also checks that an empty string, empty bytes and bytes that were never
 * compressed all throw CompressorException.
 */
package sg.vallavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CompressorTest {

    @Test
    public void roundTripKeepsTheText() {
        String json = "[{\"id\":\"1\",\"name\":\"Caf\u00e9 FM\"},\n{\"id\":\"2\"}]\n";
        assertEquals(json, Compressor.decompress(Compressor.compress(json)));
    }

    @Test
    public void rejectsEmptyInputAndNonGzipBytes() {
        assertThrows(CompressorException.class, () -> Compressor.compress(""));
        assertThrows(CompressorException.class, () -> Compressor.decompress(new byte[0]));
        assertThrows(CompressorException.class,
                () -> Compressor.decompress("{\"id\":\"1\"}".getBytes(StandardCharsets.UTF_8)));
    }
}
