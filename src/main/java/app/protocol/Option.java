package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.b;
import f.b.c.w1.c;

/**
 * tag is always written. enabled is written only when bit 1 of flags is set.
 */
public final class Option extends c {
    /**
     * This shared empty array is created once under the b.a lock. Being volatile makes the
     * assignment visible to other threads.
     */
    public static volatile Option[] cache;
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String tag = "";
    public boolean enabled = false;

    public Option() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    /**
     * The second null check inside the lock stops a second thread from replacing the array.
     */
    public static Option[] emptyArray() {
        if (cache == null) {
            synchronized (b.a) {
                if (cache == null) {
                    cache = new Option[0];
                }
            }
        }
        return cache;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        baseSize = baseSize + a.p(1, this.tag);
        // With the bit clear, enabled is omitted whatever its value.
        if ((this.flags & 1) != 0) {
            baseSize += a.b(2, this.enabled);
        }
        return baseSize;
    }

    @Override
    public void g(a output) throws a.a_2 {
        output.R(1, this.tag);
        if ((this.flags & 1) != 0) {
            output.z(2, this.enabled);
        }
        super.g(output);
    }
}
