/*
 * Builds the photo album list a screen shows: the albums stored under the product id, followed by
 * those of the currently selected station. The list is recomputed through
 * CommonObservableOps.toSingleListContentObs whenever the album rows or the selection change.
 */
package sg.vallavio.laylio2.utils;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import java.util.List;

import rx.Observable;

import sg.vallavio.config.listeners.PhotoAlbumsObservable;
import sg.vallavio.config.photos.PhotoAlbum;
import sg.vallavio.laylio2.R;
import sg.vallavio.utils.SelectedItemHelper;

/**
 * Content of the product and of the selected station in one list, read through a loader manager.
 */
public class CombinedProductAndStationObservables {

    public static Observable<List<PhotoAlbum>> photoAlbums(Context context, LoaderManager loaderManager,
                                                          SelectedItemHelper selectedItemHelper) {
        // Nothing emits until both the album rows and the selection have emitted once, as
        // combineLatest requires.
        return CommonObservableOps.toSingleListContentObs(
                context.getString(R.string.product_id),
                new PhotoAlbumsObservable(context.getString(R.string.contentprovider_authority))
                        .create(context, loaderManager),
                selectedItemHelper.getSelectedItemObservable());
    }
}
