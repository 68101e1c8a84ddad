package sg.vallavio.laylio2.contentFragments;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.databinding.DetailFragmentContainerLayoutBinding;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.tracking.AbstractTracker;

/**
 * A screen of one piece of content: its picture in the app bar, the toolbar as the action bar,
 * and the child fragment that shows it. A child without arguments gets the screen's extras.
 */
public abstract class DetailFragmentContainer extends BasePlayerActivity {

    private DetailFragmentContainerLayoutBinding binding;
    private AbstractTracker tracker;

    public abstract Fragment getChildFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DetailFragmentContainerLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // After setContentView(); the binding's mini player is wired here and shown only if the
        // intent asks.
        setSlidingFrame(binding.detailFragmentSlidingFrameId);
        setSupportActionBar(binding.toolbar);
        tracker = new TrackerFactory().getTracker(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After the subclass's onCreate, which may read what its child shows from the intent.
        if (savedInstanceState == null) {
            Fragment child = getChildFragment();
            // Arguments the child set itself are kept; the extras are null when the intent has
            // none.
            if (child.getArguments() == null) {
                child.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().add(R.id.child_fragment, child).commit();
        }
    }

    /**
     * The id of the content shown, the "selected_item" extra.
     */
    public String getItemId() {
        // Null when the intent carries no such extra.
        return getIntent().getStringExtra("selected_item");
    }

    public ImageView getAppBarImage() {
        return binding.appBarImg;
    }

    public Toolbar getToolbar() {
        return binding.toolbar;
    }

    public AbstractTracker getTracker() {
        return tracker;
    }
}
