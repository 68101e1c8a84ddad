package sg.vallavio;

import java.util.Objects;

/**
 * An immutable pair. Equal when both parts are equal, so tuples can go through distinct and
 * distinctUntilChanged.
 */
public class Tuple2<A, B> {

    private final A a;
    private final B b;

    public Tuple2(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public A getA() {
        return a;
    }

    public B getB() {
        return b;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the parts only; the type arguments are erased and play no part.
        if (!(o instanceof Tuple2)) {
            return false;
        }
        Tuple2<?, ?> other = (Tuple2<?, ?>) o;
        return Objects.equals(a, other.a) && Objects.equals(b, other.b);
    }

    @Override
    public int hashCode() {
        // Objects.hash agrees with equals and takes null parts.
        return Objects.hash(a, b);
    }
}
