package sg.vallavio.integration;

import rx.functions.Func1;

import sg.vallavio.config.Identifiable;

/**
 * Passes an item the backend sent on, or null when it is not usable: content that names itself by
 * an id must have one.
 */
public class NullIfInvalid<T> implements Func1<T, T> {

    @Override
    public T call(T item) {
        // Items that carry no id always pass unchanged.
        if (item instanceof Identifiable) {
            String id = ((Identifiable) item).getId();
            // An empty id counts the same as no id.
            return id == null || id.isEmpty() ? null : item;
        }
        return item;
    }
}
