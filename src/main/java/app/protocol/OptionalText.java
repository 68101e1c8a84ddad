package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * hidden is always written. title and subtitle are written only when bits 1 and 2 of flags are
 * set.
 */
public final class OptionalText extends c {
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public boolean hidden = false;
    public String title = "";
    public String subtitle = "";

    public OptionalText() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        // hidden is counted even when false, because no flag guards it.
        baseSize = baseSize + a.b(1, this.hidden);
        if ((this.flags & 1) != 0) {
            baseSize += a.p(2, this.title);
        }
        if ((this.flags & 2) != 0) {
            baseSize += a.p(3, this.subtitle);
        }
        return baseSize;
    }

    @Override
    public void g(a output) throws a.a_2 {
        // The order of fields 1, 2 and 3 matches the size terms in b().
        output.z(1, this.hidden);
        if ((this.flags & 1) != 0) {
            output.R(2, this.title);
        }
        if ((this.flags & 2) != 0) {
            output.R(3, this.subtitle);
        }
        super.g(output);
    }
}
