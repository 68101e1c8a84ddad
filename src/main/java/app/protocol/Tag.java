package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.b;
import f.b.c.w1.c;

/**
 * Only primary is optional, guarded by bit 1 of flags. key and value are always written.
 */
public final class Tag extends c {
    /**
     * This shared empty array is published through a volatile field under the b.a lock.
     */
    public static volatile Tag[] cache;
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String key = "";
    public String value = "";
    public boolean primary = false;

    public Tag() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    /**
     * The lock is taken only on the first call. Later calls return the cached array without
     * locking.
     */
    public static Tag[] emptyArray() {
        if (cache == null) {
            synchronized (b.a) {
                if (cache == null) {
                    cache = new Tag[0];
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
        // If the bit is clear, primary is left out even when it is true.
        if ((this.flags & 1) != 0) {
            baseSize += a.b(3, this.primary);
        }
        return baseSize;
    }

    @Override
    public void g(a output) throws a.a_2 {
        output.R(1, this.key);
        output.R(2, this.value);
        if ((this.flags & 1) != 0) {
            output.z(3, this.primary);
        }
        super.g(output);
    }
}
