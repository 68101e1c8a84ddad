package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * Both strings are always written, even when empty.
 */
public final class KeyValue extends c {
    public String key = "";
    public String value = "";

    public KeyValue() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        // The size is the base size plus the key and value terms. It matches the two writes in
        // g().
        return baseSize + a.p(1, this.key) + a.p(2, this.value);
    }

    @Override
    public void g(a output) throws a.a_2 {
        output.R(1, this.key);
        output.R(2, this.value);
        super.g(output);
    }
}
