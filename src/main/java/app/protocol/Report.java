package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * Fields 1 to 8 are always written, even at their defaults. Fields 9 and 10 are repeated
 * Measurement entries.
 */
public final class Report extends c {
    public String name = "";
    public boolean archived = false;
    public String owner = "";
    public String region = "";
    public int count = 0;
    public String code = "";
    public long startTime = 0;
    public long endTime = 0;
    /**
     * Both arrays start as the shared empty array, so an untouched Report writes no points or
     * samples.
     */
    public Measurement[] points = Measurement.emptyArray();
    public Measurement[] samples = Measurement.emptyArray();

    public Report() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        int batchSize = super.b();
        batchSize = batchSize + a.p(1, this.name);
        batchSize = batchSize + a.b(2, this.archived);
        batchSize = batchSize + a.p(3, this.owner);
        batchSize = batchSize + a.p(4, this.region);
        // count uses the same number-5 encoding pair as h() here and F() in g(). Changing one side
        // without the other breaks the size.
        batchSize = batchSize + a.h(5, this.count);
        batchSize = batchSize + a.p(6, this.code);
        // startTime and endTime both use j() for size and H() for writing. The two must stay
        // paired.
        batchSize = batchSize + a.j(7, this.startTime);
        batchSize = batchSize + a.j(8, this.endTime);
        // Null elements are skipped, and a null array is treated as empty. Each remaining entry
        // adds its own field-9 term.
        if (this.points != null && this.points.length > 0) {
            for (int i = 0; i < this.points.length; i++) {
                Measurement item = this.points[i];
                if (item != null) {
                    batchSize += a.l(9, item);
                }
            }
        }
        // samples use field 10, so they stay distinct from points even though both hold
        // Measurement.
        if (this.samples != null && this.samples.length > 0) {
            for (int i = 0; i < this.samples.length; i++) {
                Measurement item = this.samples[i];
                if (item != null) {
                    batchSize += a.l(10, item);
                }
            }
        }
        return batchSize;
    }

    @Override
    public void g(a output) throws a.a_2 {
        output.R(1, this.name);
        output.z(2, this.archived);
        output.R(3, this.owner);
        output.R(4, this.region);
        output.F(5, this.count);
        output.R(6, this.code);
        output.H(7, this.startTime);
        output.H(8, this.endTime);
        // Points are written before samples, matching the order in b().
        if (this.points != null && this.points.length > 0) {
            for (int i = 0; i < this.points.length; i++) {
                Measurement item = this.points[i];
                if (item != null) {
                    output.J(9, item);
                }
            }
        }
        if (this.samples != null && this.samples.length > 0) {
            for (int i = 0; i < this.samples.length; i++) {
                Measurement item = this.samples[i];
                if (item != null) {
                    output.J(10, item);
                }
            }
        }
        super.g(output);
    }
}
