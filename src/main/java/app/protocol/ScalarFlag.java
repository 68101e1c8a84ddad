package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * Both fields are written unconditionally, so a default amount of 0.0 and false are still sent.
 */
public final class ScalarFlag extends c {
    public double amount = 0.0;
    public boolean done = false;

    public ScalarFlag() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        // The sum covers fields 1 and 2 plus the base size. It must stay in step with g().
        return baseSize + a.d(1, this.amount) + a.b(2, this.done);
    }

    @Override
    public void g(a output) throws a.a_2 {
        output.B(1, this.amount);
        output.z(2, this.done);
        super.g(output);
    }
}
