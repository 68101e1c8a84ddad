package sg.vallavio;

import rx.functions.Func1;

/**
 * Filter that lets through every value but null.
 */
public class NonNullFilter<T> implements Func1<T, Boolean> {

    @Override
    public Boolean call(T t) {
        // The result is a boxed Boolean because RxJava 1's filter takes a Func1<T, Boolean>.
        return t != null;
    }
}
