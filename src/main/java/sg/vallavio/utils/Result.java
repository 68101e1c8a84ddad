package sg.vallavio.utils;

/**
 * The outcome of a look-up: successful when it holds a value.
 */
public class Result<T> {

    private final T value;

    public Result(T value) {
        this.value = value;
    }

    /**
     * A null value counts as failure; no separate error is held.
     */
    public boolean isSuccessful() {
        return value != null;
    }

    public T get() {
        return value;
    }
}
