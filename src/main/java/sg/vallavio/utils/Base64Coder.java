package sg.vallavio.utils;

public class Base64Coder {

    // Mapping table from 6-bit nibbles to Base64 characters.
    private static char[] map1 = new char[64];

    static {
        // Fills the 64 slots in standard Base64 order: A-Z, a-z, 0-9, then '+' and '/'; the index
        // of each char is its 6-bit value.
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) map1[i++] = c;
        for (char c = 'a'; c <= 'z'; c++) map1[i++] = c;
        for (char c = '0'; c <= '9'; c++) map1[i++] = c;
        map1[i++] = '+';
        map1[i++] = '/';
    }

    // Mapping table from Base64 characters to 6-bit nibbles.
    private static byte[] map2 = new byte[128];

    static {
        // Every ASCII code starts as -1 so decode can reject any char outside the alphabet,
        // including '='.
        for (int i = 0; i < map2.length; i++) map2[i] = -1;
        for (int i = 0; i < 64; i++) map2[map1[i]] = (byte) i;
    }

    /**
     * Encodes a string into Base64 format.
     */
    public static String encodeString(String s) {
        return new String(encode(s.getBytes()));
    }

    /**
     * Decodes a string from Base64 format.
     */
    public static String decodeString(String s) {
        return new String(decode(s));
    }

    /**
     * Encodes a byte array into Base 64 format.
     */
    public static char[] encode(byte[] in) {
        return encode(in, in.length);
    }

    /**
     * Decodes a byte array from a Base64 string.
     */
    public static byte[] decode(String s) {
        return decode(s.toCharArray());
    }

    /**
     * Encodes a byte array into Base64 format.
     * No blanks or line breaks are inserted in the output.
     */
    public static char[] encode(byte[] in, int iLen) {
        // Unpadded length is ceil(iLen*4/3); e.g. 4 bytes give 6 data chars, and the last two of
        // the 8 output slots become '='.
        int oDataLen = (iLen * 4 + 2) / 3;       // output length without padding
        int iOff = 0;
        int oOff = 0;
        // Output is padded to a multiple of 4: 1-3 bytes give 4 chars, 4 bytes give 8.
        char[] out = new char[((iLen + 2) / 3) * 4];
        while (iOff < iLen) {
            int i0 = in[iOff++] & 0xff;
            // Missing trailing bytes are read as 0, so their bits only land in positions that get
            // replaced by '='.
            int i1 = iOff < iLen ? in[iOff++] & 0xff : 0;
            int i2 = iOff < iLen ? in[iOff++] & 0xff : 0;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out[oOff++] = map1[o0];
            out[oOff++] = map1[o1];
            out[oOff] = oOff < oDataLen ? map1[o2] : '=';
            oOff++;
            out[oOff] = oOff < oDataLen ? map1[o3] : '=';
            oOff++;
        }
        return out;
    }

    /**
     * Decodes a byte array from Base64 format.
     */
    public static byte[] decode(char[] in) {
        int iLen = in.length;
        if (iLen % 4 != 0)
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        // Trailing '=' is dropped before sizing the output; "QQ==" leaves 2 chars and decodes to 1
        // byte.
        while (iLen > 0 && in[iLen - 1] == '=')
            iLen--;
        // Each 4 chars carry 3 bytes; with padding stripped, 6 chars give 4 bytes.
        int oLen = (iLen * 3) / 4;
        byte[] out = new byte[oLen];
        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            int i0 = in[ip++];
            int i1 = in[ip++];
            // 'A' maps to 0, so an absent final char adds no bits to the bytes that are kept.
            int i2 = ip < iLen ? in[ip++] : 'A';
            int i3 = ip < iLen ? in[ip++] : 'A';

            // Chars above 127 would index past map2, so they are rejected before lookup.
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127)
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            int b0 = map2[i0];
            int b1 = map2[i1];
            int b2 = map2[i2];
            int b3 = map2[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[op++] = (byte) o0;
            // Only the bytes counted in oLen are written, so bits from padding positions are
            // discarded.
            if (op < oLen) out[op++] = (byte) o1;
            if (op < oLen) out[op++] = (byte) o2;
        }
        return out;
    }

    // Dummy constructor.
    private Base64Coder() {
    }

}
