/*
 * Shows one photo album as a three-column grid and opens a swipe fragment over it when a photo is
 * tapped. onCreate builds the layout, the adapter and a back stack listener. onResume subscribes
 * to the album list, finds the album whose id matches the "selected_item" extra and hands its
 * photos to the adapter, then subscribes to item clicks. Each click adds the swipe fragment on top
 * of the whole content view and onto the back stack. The listener hides the grid while any entry
 * is on the stack and shows it again once the stack is empty.
 */
package sg.vallavio.laylio2.contentFragments.photos;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import sg.vallavio.LoggingSubscriber;
import sg.vallavio.config.photos.Photo;
import sg.vallavio.config.photos.PhotoAlbum;
import sg.vallavio.laylio2.SingleImageContentListItem;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.contentFragments.CategorizedContentListAdapter;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.databinding.PhotosDetailLayoutBinding;
import sg.vallavio.laylio2.utils.CombinedProductAndStationObservables;

/**
 * The photos of one album (the "selected_item" extra) in a grid; a photo opens the swipe viewer
 * at it, over the grid until back is pressed.
 */
public class PhotoAlbumDetailActivity extends BasePlayerActivity {

    private PhotosDetailLayoutBinding binding;
    private CategorizedContentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PhotosDetailLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(getIntent().getStringExtra("selected_photo_album_title"));

        adapter = new CategorizedContentListAdapter(this);
        // Three photos per row.
        binding.photosGridview.setLayoutManager(new GridLayoutManager(this, 3));
        binding.photosGridview.setAdapter(adapter);
        // Runs on every back stack change: with 0 entries, after back has popped the viewer, the
        // grid is VISIBLE; with 1 or more it is GONE.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> binding.photosGridview.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume; both subscriptions below capture this value.
        final String albumId = getIntent().getStringExtra("selected_item");

        addSubscription(CombinedProductAndStationObservables.photoAlbums(this, LoaderManager.getInstance(this), getSelectedItemHelper())
                .subscribe(new LoggingSubscriber<List<PhotoAlbum>>() {
                    @Override
                    public void onNext(List<PhotoAlbum> photoAlbums) {
                        // Every album with a matching id replaces the adapter's items; if none
                        // matches, setItems is not called and the grid keeps what it had.
                        for (PhotoAlbum photoAlbum : photoAlbums) {
                            if (photoAlbum.getId().equals(albumId)) {
                                List<ContentListItemType> items = new ArrayList<>();
                                // A photo's item id is its position in the album.
                                for (int i = 0; i < photoAlbum.getPhotos().size(); i++) {
                                    Photo photo = photoAlbum.getPhotos().get(i);
                                    // For an album of three photos the ids are "0", "1" and "2",
                                    // and the swipe viewer later gets one of these as
                                    // "selected_item".
                                    items.add(new SingleImageContentListItem(String.valueOf(i), photo.getImage(), photo.getTitle(), photo.getDescription()));
                                }
                                adapter.setItems(items);
                            }
                        }
                    }
                }));

        addSubscription(adapter.getItemClickObservable()
                .subscribe(new LoggingSubscriber<ContentListItemType>() {
                    @Override
                    public void onNext(ContentListItemType item) {
                        // The album's parent and title as this screen got them, the album and the
                        // photo to start at.
                        Bundle arguments = new Bundle(getIntent().getExtras());
                        arguments.putString("selected_photo_album_id", albumId);
                        // The cast holds because onNext above only adds SingleImageContentListItem
                        // rows. This overwrites the album id that "selected_item" held in the
                        // copied extras with the photo's position, while the album id moves to
                        // "selected_photo_album_id".
                        arguments.putString("selected_item", ((SingleImageContentListItem) item).getId());
                        Fragment fragment = new PhotoAlbumSwipeFragment();
                        fragment.setArguments(arguments);
                        // Added to android.R.id.content rather than replacing anything, so this
                        // activity's views stay beneath it; addToBackStack lets back remove it,
                        // and that change fires the listener set in onCreate.
                        getSupportFragmentManager().beginTransaction()
                                .add(android.R.id.content, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                }));
    }
}
