package app.protocol;

import f.b.c.w1.a;
import f.b.c.w1.c;

/**
 * All six fields are always written, so empty strings and a zero status are still counted.
 */
public final class Header extends c {
    public String host = "";
    public String path = "";
    public String query = "";
    public String scheme = "";
    public int status = 0;
    public String reason = "";

    public Header() {
        // -1 marks the serialized size as not yet computed
        this.a_4 = -1;
    }

    @Override
    public int b() {
        int baseSize = super.b();
        baseSize = baseSize + a.p(1, this.host);
        baseSize = baseSize + a.p(2, this.path);
        baseSize = baseSize + a.p(3, this.query);
        baseSize = baseSize + a.p(4, this.scheme);
        // status is the only numeric field. It is sized with h() and written with F().
        baseSize = baseSize + a.h(5, this.status);
        return baseSize + a.p(6, this.reason);
    }

    @Override
    public void g(a output) throws a.a_2 {
        // The write order 1 to 6 matches the size terms in b().
        output.R(1, this.host);
        output.R(2, this.path);
        output.R(3, this.query);
        output.R(4, this.scheme);
        output.F(5, this.status);
        output.R(6, this.reason);
        super.g(output);
    }
}
