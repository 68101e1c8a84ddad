package sg.vallavio;

import rx.functions.Func2;

/**
 * Combiner for combineLatest and zip that keeps both values as a Tuple2.
 */
public class PairUp<A, B> implements Func2<A, B, Tuple2<A, B>> {

    @Override
    public Tuple2<A, B> call(A a, B b) {
        // Null values are kept as they are.
        return new Tuple2<>(a, b);
    }
}
