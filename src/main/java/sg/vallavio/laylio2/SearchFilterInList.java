package sg.vallavio.laylio2;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func2;

import sg.vallavio.config.Searchable;

/**
 * Narrows a list to the items whose title holds the search text, in any case. An empty search
 * keeps the whole list.
 */
public class SearchFilterInList<T extends Searchable> implements Func2<String, List<T>, List<T>> {

    @Override
    public List<T> call(String searchText, List<T> items) {
        if (searchText == null || searchText.isEmpty()) {
            // The same list is returned, not a copy.
            return items;
        }
        List<T> found = new ArrayList<>();
        for (T item : items) {
            String title = item.getSearchTitle();
            // An item without a title never matches a non-empty search. Both sides are lower-cased
            // with the default locale.
            if (title != null && title.toLowerCase().contains(searchText.toLowerCase())) {
                found.add(item);
            }
        }
        return found;
    }
}
