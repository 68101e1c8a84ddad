package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.b;
import f.b.c.w1.c;

/**
 * Fields 3, 4 and 5 depend on bits 1, 2 and 4 of flags. key and value are always written.
 */
public final class Label extends c {
    /**
     * This shared zero-length array is created lazily. Being volatile lets the double-checked lock
     * publish it to other threads.
     */
    public static volatile Label[] cache;
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String key = "";
    public String value = "";
    public String unit = "";
    public String source = "";
    public boolean approximate = false;

    public Label() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    /**
     * Every caller gets the same empty instance. It cannot change, because it has no elements.
     */
    public static Label[] emptyArray() {
        if (cache == null) {
            // The lock is taken only while cache is null. The second check stops two threads from
            // both assigning it.
            synchronized (b.a) {
                if (cache == null) {
                    cache = new Label[0];
                }
            }
        }
        return cache;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        baseSize = baseSize + a.p(1, this.key);
        baseSize = baseSize + a.p(2, this.value);
        if ((this.flags & 1) != 0) {
            baseSize += a.p(3, this.unit);
        }
        if ((this.flags & 2) != 0) {
            baseSize += a.p(4, this.source);
        }
        // Bit 4, not bit 3, guards approximate. Each field uses its own power of two.
        if ((this.flags & 4) != 0) {
            baseSize += a.b(5, this.approximate);
        }
        return baseSize;
    }

    @Override
    public void g(a output) throws a.a_2 {
        output.R(1, this.key);
        output.R(2, this.value);
        if ((this.flags & 1) != 0) {
            output.R(3, this.unit);
        }
        if ((this.flags & 2) != 0) {
            output.R(4, this.source);
        }
        if ((this.flags & 4) != 0) {
            output.z(5, this.approximate);
        }
        super.g(output);
    }
}
