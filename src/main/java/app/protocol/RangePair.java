package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * Each TagGroup is written only when it is non-null. A null group adds nothing to the size or the
 * output.
 */
public final class RangePair extends c {
    public TagGroup first = null;
    public TagGroup second = null;

    public RangePair() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        // Null checks here mirror g(), so the computed size equals the bytes written.
        if (this.first != null) {
            baseSize += a.l(1, this.first);
        }
        if (this.second != null) {
            baseSize += a.l(2, this.second);
        }
        return baseSize;
    }

    @Override
    public void g(a output) throws a.a_2 {
        if (this.first != null) {
            output.J(1, this.first);
        }
        if (this.second != null) {
            output.J(2, this.second);
        }
        super.g(output);
    }
}
