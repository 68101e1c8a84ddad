package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * All three fields are always written, including an empty label and zero times.
 */
public final class TimedValue extends c {
    public long start = 0;
    public String label = "";
    public long end = 0;

    public TimedValue() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        // start and end use j() here and H() in g(). The middle term is the label.
        return baseSize + a.j(1, this.start) + a.p(2, this.label) + a.j(3, this.end);
    }

    @Override
    public void g(a output) throws a.a_2 {
        output.H(1, this.start);
        output.R(2, this.label);
        output.H(3, this.end);
        super.g(output);
    }
}
