package sg.vallavio.laylio2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import sg.vallavio.laylio2.contentFragments.DetailFragmentContainer;
import sg.vallavio.laylio2.contentFragments.videos.VideoPlaylistDetailFragment;

/**
 * The screen of one video playlist, opened from the videos tab, with its title in the toolbar.
 */
public class VideoPlaylistDetailActivity extends DetailFragmentContainer {

    /**
     * A new fragment on each call; DetailFragmentContainer adds it only on a fresh start, with the
     * intent's extras as its arguments.
     */
    @Override
    public Fragment getChildFragment() {
        return new VideoPlaylistDetailFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starter writes the playlist's title under this key.
        setTitle(getIntent().getStringExtra("selected_photo_album_title"));
    }
}
