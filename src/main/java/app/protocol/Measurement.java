package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.b;
import f.b.c.w1.c;

/**
 * Fields 1 to 5 are always written. accuracy (field 6) is written only when bit 1 of flags is set.
 */
public final class Measurement extends c {
    /**
     * This is a lazily created shared empty array. Because it is volatile, the double-checked lock
     * in emptyArray() works.
     */
    public static volatile Measurement[] cache;
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public double altitude = 0.0;
    public long timestamp = 0;
    public boolean valid = false;
    public int accuracy = 0;

    public Measurement() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    /**
     * The same zero-length instance is returned on every call after the first.
     */
    public static Measurement[] emptyArray() {
        if (cache == null) {
            synchronized (b.a) {
                if (cache == null) {
                    cache = new Measurement[0];
                }
            }
        }
        return cache;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        baseSize = baseSize + a.d(1, this.latitude);
        baseSize = baseSize + a.d(2, this.longitude);
        baseSize = baseSize + a.d(3, this.altitude);
        baseSize = baseSize + a.j(4, this.timestamp);
        baseSize = baseSize + a.b(5, this.valid);
        // With bit 1 clear, accuracy is omitted even if it is nonzero.
        if ((this.flags & 1) != 0) {
            baseSize += a.h(6, this.accuracy);
        }
        return baseSize;
    }

    @Override
    public void g(a output) throws a.a_2 {
        output.B(1, this.latitude);
        output.B(2, this.longitude);
        output.B(3, this.altitude);
        output.H(4, this.timestamp);
        output.z(5, this.valid);
        // This uses the same guard as b(), so the size and the output agree.
        if ((this.flags & 1) != 0) {
            output.F(6, this.accuracy);
        }
        super.g(output);
    }
}
