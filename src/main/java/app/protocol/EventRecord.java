package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * Fields 1 to 7 are always written. Message fields are written only when non-null. Fields 9, 14,
 * 15 and 17 depend on flags bits 1, 2, 4 and 8.
 */
public final class EventRecord extends c {
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String name = "";
    public boolean enabled = false;
    public String category = "";
    public String source = "";
    public int level = 0;
    public String message = "";
    public long timestamp = 0;
    public OptionalText details = null;
    public int priority = 0;
    public ScalarFlag metric = null;
    public MetricRecord measure = null;
    public ItemBatch batch = null;
    public TimedValue window = null;
    public double ratio = 0.0;
    public int retries = 0;
    public RangePair range = null;
    public String note = "";

    public EventRecord() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        baseSize = baseSize + a.p(1, this.name);
        baseSize = baseSize + a.b(2, this.enabled);
        baseSize = baseSize + a.p(3, this.category);
        baseSize = baseSize + a.p(4, this.source);
        baseSize = baseSize + a.h(5, this.level);
        baseSize = baseSize + a.p(6, this.message);
        baseSize = baseSize + a.j(7, this.timestamp);
        // Null nested records are omitted entirely, not written empty.
        if (this.details != null) {
            baseSize += a.l(8, this.details);
        }
        // priority is sent only when bit 1 is set. A zero priority with the bit set is still
        // written.
        if ((this.flags & 1) != 0) {
            baseSize += a.h(9, this.priority);
        }
        if (this.metric != null) {
            baseSize += a.l(10, this.metric);
        }
        if (this.measure != null) {
            baseSize += a.l(11, this.measure);
        }
        if (this.batch != null) {
            baseSize += a.l(12, this.batch);
        }
        if (this.window != null) {
            baseSize += a.l(13, this.window);
        }
        // The ratio bit is 2, separate from priority's bit 1.
        if ((this.flags & 2) != 0) {
            baseSize += a.d(14, this.ratio);
        }
        if ((this.flags & 4) != 0) {
            baseSize += a.h(15, this.retries);
        }
        if (this.range != null) {
            baseSize += a.l(16, this.range);
        }
        // note uses the highest bit, 8, and is the last field counted.
        if ((this.flags & 8) != 0) {
            baseSize += a.p(17, this.note);
        }
        return baseSize;
    }

    @Override
    public void g(a output) throws a.a_2 {
        // The write order follows the field numbers 1 to 17, matching b() term for term.
        output.R(1, this.name);
        output.z(2, this.enabled);
        output.R(3, this.category);
        output.R(4, this.source);
        output.F(5, this.level);
        output.R(6, this.message);
        output.H(7, this.timestamp);
        if (this.details != null) {
            output.J(8, this.details);
        }
        // These flag tests must stay identical to those in b(), or the computed size will differ
        // from the output.
        if ((this.flags & 1) != 0) {
            output.F(9, this.priority);
        }
        if (this.metric != null) {
            output.J(10, this.metric);
        }
        if (this.measure != null) {
            output.J(11, this.measure);
        }
        if (this.batch != null) {
            output.J(12, this.batch);
        }
        if (this.window != null) {
            output.J(13, this.window);
        }
        if ((this.flags & 2) != 0) {
            output.B(14, this.ratio);
        }
        if ((this.flags & 4) != 0) {
            output.F(15, this.retries);
        }
        if (this.range != null) {
            output.J(16, this.range);
        }
        if ((this.flags & 8) != 0) {
            output.R(17, this.note);
        }
        super.g(output);
    }
}
