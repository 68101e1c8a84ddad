/*
 * Lists photo albums in a two-column grid, optionally narrowed to one category and to a search
 * filter. The album stream comes from the shared product-and-station source. When the search
 * whitelist resource names "photoalbums", that stream is combined with the search filter stream.
 * Each album becomes a single-image list item, and choosing one builds an intent for the album
 * detail screen that carries the parent station, album id and title. The category is read in
 * onCreate, while the helper and the album-map observable are set on each resume before the base
 * class resumes.
 */
package sg.vallavio.laylio2.contentFragments.photos;

import android.content.Intent;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.config.listeners.PhotoAlbumsObservable;
import sg.vallavio.config.photos.PhotoAlbum;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SearchFilterInList;
import sg.vallavio.laylio2.SingleImageContentListItem;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.contentFragments.ContentListFragment;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.utils.CombinedProductAndStationObservables;
import sg.vallavio.laylio2.utils.ImageSelector;
import sg.vallavio.utils.SelectedItemHelper;

public class PhotoAlbumsFragment extends ContentListFragment<PhotoAlbum> {
    private SelectedItemHelper selectedItemHelper;
    private String selectedCategory;
    /**
     * Rebuilt on each resume from the content provider authority string.
     */
    private Observable<Map<String, List<PhotoAlbum>>> photoAlbumsObservable;

    /**
     * Keeps albums with a tag equal to the category, ignoring case, plus untagged albums when the
     * category is "others". Input order is preserved, and an album is added once per matching tag:
     * tags "News" and "news" with category "news" add it twice.
     */
    private List<PhotoAlbum> filterAlbumsWithCategory(List<PhotoAlbum> albums, String category) {
        List<PhotoAlbum> filteredAlbums = new ArrayList<>();
        for (PhotoAlbum album : albums) {
            for (String tag : album.getTags()) {
                if (tag.equalsIgnoreCase(category)) {
                    filteredAlbums.add(album);
                }
            }
            // Compared case-sensitively, but the caller lowercases the category, so "Others" also
            // selects untagged albums.
            if (category.equals("others") && album.getTags().isEmpty()) {
                filteredAlbums.add(album);
            }
        }

        return filteredAlbums;
    }

    @Override
    public List<ContentListItemType> contentToContentListItem(List<PhotoAlbum> photoAlbums) {
        List<ContentListItemType> singleImageContentListItems = new ArrayList<>();
        // The list passed in is filtered in place, so the caller's list is changed.
        if (!selectedCategory.isEmpty()) {
            List<PhotoAlbum> filteredAlbums = filterAlbumsWithCategory(photoAlbums, selectedCategory.toLowerCase());

            photoAlbums.clear();
            photoAlbums.addAll(filteredAlbums);
        }

        for (PhotoAlbum photoAlbum : photoAlbums) {
            // Both branches pick the image the same way; albums with no photos use the constructor
            // with a trailing false instead.
            if (photoAlbum.getPhotos().isEmpty()) {
                URL preferredImageURL = ImageSelector.getDisplayImageURL(photoAlbum.getImages(), 100, 100, photoAlbum.getImage());
                singleImageContentListItems.add(new SingleImageContentListItem(photoAlbum.getId(), preferredImageURL, photoAlbum.getTitle(), photoAlbum.getDescription(), false));
            } else {
                URL preferredImageURL = ImageSelector.getDisplayImageURL(photoAlbum.getImages(), 100, 100, photoAlbum.getImage());
                singleImageContentListItems.add(new SingleImageContentListItem(photoAlbum.getId(), preferredImageURL, photoAlbum.getTitle(), photoAlbum.getDescription()));
            }
        }

        return singleImageContentListItems;
    }

    @Override
    public Observable<Map<String, List<PhotoAlbum>>> getContentMapObservable() {
        return photoAlbumsObservable;
    }

    @Override
    public Observable<List<PhotoAlbum>> getContentObservable() {
        Observable<List<PhotoAlbum>> observable = CombinedProductAndStationObservables.photoAlbums(getContext(), LoaderManager.getInstance(this), selectedItemHelper);

        String[] searchWhiteList = getResources().getStringArray(R.array.search_whitelist);
        // Search applies only when the whitelist resource contains exactly "photoalbums".
        boolean useSearch = (Arrays.asList(searchWhiteList).contains("photoalbums"));

        if (useSearch) {
            // combineLatest emits nothing until both the search filter and the album list have
            // emitted once, then filters again whenever either changes.
            return Observable.combineLatest(getSearchFilterObs(), observable, new SearchFilterInList<PhotoAlbum>());
        } else {
            return observable;
        }
    }

    @Override
    protected int getDisplayColumnCount() {
        return 2;
    }

    @Override
    protected Intent getDetailActivity(Station station, SingleImageContentListItem selectedItem) {
        Intent detailIntent = new Intent(getActivity(), PhotoAlbumDetailActivity.class);

        String parentId;
        String parentName;
        // Without a station, the product id resource and packageName are used as the parent.
        if (station != null) {
            parentId = station.getId();
            parentName = station.getName();
        } else {
            parentId = getString(R.string.product_id);
            parentName = packageName;
        }
        Bundle bundle = new Bundle();

        bundle.putString("selected_item_parent_id", parentId);
        bundle.putString("selected_item_parent_name", parentName);
        // The album's id; its screen hands the swipe fragment a photo's position under this key
        // and the album's id under its own.
        bundle.putString("selected_item", selectedItem.getId());
        // The album title that the swipe fragment shows on each page.
        bundle.putString("selected_photo_album_title", selectedItem.getTitle());

        detailIntent.putExtras(bundle);
        return detailIntent;
    }


    public PhotoAlbumsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the arguments are read, so the field is never null even when there are no
        // arguments.
        selectedCategory = "";

        if (getArguments() != null) {
            // A missing or null category keeps the "" set above: no category, every album.
            selectedCategory = getArguments().getString("selected_category", "");
        }
    }

    @Override
    public void onResume() {
        // Both fields are set before super.onResume, so anything the base class calls from there
        // sees them; the cast assumes a BasePlayerActivity host.
        selectedItemHelper = ((BasePlayerActivity) getActivity()).getSelectedItemHelper();
        photoAlbumsObservable = new PhotoAlbumsObservable(getString(R.string.contentprovider_authority))
                .create(getContext(), LoaderManager.getInstance(this));
        super.onResume();
    }
}
