package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * Each field keeps a fixed number (1 to 3) that is shared by b() and g(). Changing a number
 * changes what is written.
 */
public final class MetricRecord extends c {
    public double value = 0.0;
    public String label = "";
    public boolean enabled = false;

    public MetricRecord() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        // The total includes the size reported by super.b(), so whatever the base class adds is
        // counted.
        int baseSize = super.b();
        return baseSize + a.d(1, this.value) + a.p(2, this.label) + a.b(3, this.enabled);
    }

    @Override
    public void g(a output) throws a.a_2 {
        // The write order matches the size terms in b(). A field added here needs a matching term
        // there.
        output.B(1, this.value);
        output.R(2, this.label);
        output.z(3, this.enabled);
        super.g(output);
    }
}
