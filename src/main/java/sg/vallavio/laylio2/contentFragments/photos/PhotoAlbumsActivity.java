/*
 * Hosts the photo album list as the detail container's child fragment and hands it the category
 * from the launching intent. Every data observable getter delegates to an ObservableHelper built
 * in onStart, so none of them works before onStart. The toolbar menu is rebuilt on each
 * options-menu call, with sharing hidden and the camera item shown only when a resource flag
 * allows it.
 */
package sg.vallavio.laylio2.contentFragments.photos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.loader.app.LoaderManager;

import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.audio.PlayQueue;
import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.playlists.Playlist;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.programmes.Programme;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.contentFragments.DetailFragmentContainer;
import sg.vallavio.laylio2.helpers.ObservableHelper;

public class PhotoAlbumsActivity extends DetailFragmentContainer {
    private ObservableHelper helper;
    /**
     * Starts empty; onCreate replaces it with the intent's category, which is null when the extra
     * is absent.
     */
    private String selectedCategory = "";

    public PhotoAlbumsActivity() {
    }

    @Override
    public Observable<Map<String, OblenoZones>> getOblenoZonesObservable() {
        return helper.getOblenoZonesObservable();
    }

    @Override
    public Fragment getChildFragment() {
        // A new fragment on each call, carrying the category under the key that
        // PhotoAlbumsFragment reads in its onCreate.
        Fragment fragment = new PhotoAlbumsFragment();
        Bundle bundle = new Bundle();

        bundle.putString("selected_category", selectedCategory);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Observable<Map<String, PlayQueue>> getPlayQueuesObservable() {
        return helper.getPlayQueuesObservable();
    }

    @Override
    public Observable<Map<String, List<Playlist>>> getPlaylistsObservable() {
        return helper.getPlaylistsObservable();
    }

    @Override
    public Observable<Product> getProductObservable() {
        return helper.getProductObservable();
    }

    @Override
    public Observable<Map<String, List<Programme>>> getProgrammesObservable() {
        return helper.getProgrammesObservable();
    }

    @Override
    public Observable<List<Station>> getStationsObservable() {
        return helper.getStationsObservable();
    }

    @Override
    public Observable<UserProfile> getUserProfileObservable() {
        return helper.getUserProfileObservable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            this.selectedCategory = getIntent().getStringExtra("selected_category");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getToolbar().getMenu() != null) {
            // Cleared first so inflating again does not add a second set of items.
            getToolbar().getMenu().clear();
        }

        getToolbar().inflateMenu(R.menu.detail_content_menu);

        MenuItem shareMenuItem = this.getToolbar().getMenu().findItem(R.id.share_content_item);
        // The null checks let the menu resource leave out either item.
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(false);
            shareMenuItem.setEnabled(false);
        }

        MenuItem cameraMenuItem = this.getToolbar().getMenu().findItem(R.id.action_camera);
        if (cameraMenuItem != null) {
            if (getResources().getBoolean(R.bool.use_camera)) {
                cameraMenuItem.setVisible(true);
                cameraMenuItem.setEnabled(true);
            } else {
                cameraMenuItem.setVisible(false);
                cameraMenuItem.setEnabled(false);
            }
        }
        // Returning true keeps the menu shown.
        return true;

    }

    @Override
    protected void onStart() {
        // Built before super.onStart, so the getters work from inside the superclass's onStart
        // onward.
        this.helper = new ObservableHelper(getApplicationContext(), LoaderManager.getInstance(this));
        super.onStart();
    }

}
