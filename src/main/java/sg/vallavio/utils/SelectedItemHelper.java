package sg.vallavio.utils;

import android.content.Context;
import android.net.Uri;

import androidx.loader.app.LoaderManager;

import rx.Observable;

import sg.vallavio.common.data.PlaybackType;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.listeners.ContentProviderObservable;
import sg.vallavio.contentproviders.ContentProviderHelper;

/**
 * The listener's selection, kept in the content provider in the row of the product: the selected
 * station, the playing station and the playback type. Until something is stored, nothing is
 * selected and a station would play.
 */
public class SelectedItemHelper {

    /**
     * Used for a missing row: both ids are null and playback is STATION, so the setters copy its
     * fields without a null check.
     */
    private static final SelectedItem NOTHING_SELECTED = new SelectedItem(null, null, PlaybackType.STATION);

    private final String productId;
    private final ContentProviderHelper<SelectedItem> rows;
    private final Observable<SelectedItem> selectedItemObservable;

    /**
     * Follows the row through a loader of the given manager, from its first load: what is stored
     * is not known before it.
     */
    public SelectedItemHelper(Context context, LoaderManager loaderManager, String productId, String authority) {
        SelectedItemObservable selectedItems = new SelectedItemObservable(authority);
        this.productId = productId;
        this.rows = new ContentProviderHelper<>(context.getContentResolver(), selectedItems.getUri(), selectedItems.getMarshaller());
        // Rows of every product arrive together. Only this product's row is passed on, or
        // NOTHING_SELECTED when it has none.
        this.selectedItemObservable = selectedItems.create(context, loaderManager)
                .map(items -> items.containsKey(productId) ? items.get(productId) : NOTHING_SELECTED);
    }

    /**
     * Follows the row through a content observer, for callers without a loader manager.
     */
    public SelectedItemHelper(Context context, String productId, String authority) {
        SelectedItemObservable selectedItems = new SelectedItemObservable(authority);
        this.productId = productId;
        this.rows = new ContentProviderHelper<>(context.getContentResolver(), selectedItems.getUri(), selectedItems.getMarshaller());
        this.selectedItemObservable = selectedItems.create(context.getContentResolver())
                .map(items -> items.containsKey(productId) ? items.get(productId) : NOTHING_SELECTED);
    }

    public Observable<SelectedItem> getSelectedItemObservable() {
        return selectedItemObservable;
    }

    /**
     * Rereads the stored row rather than the observable's last value, so it works before the first
     * load. Only the playback type changes.
     */
    public void setPlaybackType(PlaybackType playbackType) {
        SelectedItem item = get();
        rows.put(productId, new SelectedItem(item.getSelectedStationId(), item.getPlayingStationId(), playbackType));
    }

    public void setPlayingAndSelectedStationId(String stationId) {
        // Both ids become the same station; the stored playback type is kept.
        rows.put(productId, new SelectedItem(stationId, stationId, get().getPlaybackType()));
    }

    public void setPlayingStationId(String stationId) {
        SelectedItem item = get();
        rows.put(productId, new SelectedItem(item.getSelectedStationId(), stationId, item.getPlaybackType()));
    }

    /**
     * Reads every product's rows and picks this one.
     */
    private SelectedItem get() {
        SelectedItem item = rows.getAll().get(productId);
        return item != null ? item : NOTHING_SELECTED;
    }

    private static class SelectedItemObservable extends ContentProviderObservable<SelectedItem> {

        private final String authority;

        SelectedItemObservable(String authority) {
            super(110, 111);
            this.authority = authority;
        }

        @Override
        public Uri getUri() {
            return Uri.parse("content://" + authority + "/selecteditems");
        }

        @Override
        public JsonMarshaller<SelectedItem> getMarshaller() {
            // Each stored JSON value is read back with the shared Gson into a SelectedItem.
            return json -> JsonMarshaller.GSON.fromJson(json, SelectedItem.class);
        }
    }
}
