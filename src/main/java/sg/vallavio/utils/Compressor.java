/*
 * Round-trips text through GZIP: compress encodes a string as UTF-8 and gzips it into a byte
 * array, and decompress gunzips such an array and decodes it back as UTF-8. Null or empty input to
 * either method, and any IOException raised along the way, is reported as an unchecked
 * CompressorException.
 */
package sg.vallavio.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Compressor {

    public static byte[] compress(String s) {
        // Null and empty strings are rejected up front, so every array returned carries at least
        // one byte of payload.
        if (s == null || s.isEmpty()) {
            throw new CompressorException("Should not compress the null or empty string");
        }
        // The string length is only an initial capacity hint; the buffer grows as needed.
        ByteArrayOutputStream os = new ByteArrayOutputStream(s.length());
        try {
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(s.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer, so the bytes must be taken after this
            // close to form a complete gzip stream.
            gos.close();
            byte[] compressed = os.toByteArray();
            os.close();
            return compressed;
        } catch (IOException e) {
            throw new CompressorException("Something wrong when compressing", e);
        }
    }

    public static String decompress(byte[] in) {
        if (in == null || in.length == 0) {
            throw new CompressorException("Should not decompress on empty or null byte array");
        }
        ByteArrayInputStream bin = new ByteArrayInputStream(in);
        try {
            GZIPInputStream gin = new GZIPInputStream(bin);
            BufferedReader bf = new BufferedReader(new InputStreamReader(gin, "UTF-8"), 65535);
            StringBuilder outStr = new StringBuilder();
            String line;
            // The reader is drained in 1024-char blocks rather than line by line, so line breaks
            // in the original text are kept exactly.
            char[] block = new char[1024];
            int num = 0;
            while ((num = bf.read(block)) != -1) {
                line = new String(block, 0, num);
                outStr.append(line);
            }

            String outputString = outStr.toString();
            bf.close();
            gin.close();
            bin.close();
            return outputString;
        } catch (IOException e) {
            throw new CompressorException("Something wrong when decompressing", e);
        }

    }
}
