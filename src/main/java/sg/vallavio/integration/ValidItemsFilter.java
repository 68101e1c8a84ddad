package sg.vallavio.integration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Keeps the usable items of a list the backend sent (see NullIfInvalid); no list (an error
 * answer) gives an empty one.
 */
public class ValidItemsFilter<T> implements Func1<List<T>, List<T>> {

    private final NullIfInvalid<T> validItem = new NullIfInvalid<>();

    @Override
    public List<T> call(List<T> items) {
        // Always a new list, so the caller's list is never changed.
        List<T> valid = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                // The original item is kept; NullIfInvalid only decides whether it stays.
                if (validItem.call(item) != null) {
                    valid.add(item);
                }
            }
        }
        return valid;
    }
}
