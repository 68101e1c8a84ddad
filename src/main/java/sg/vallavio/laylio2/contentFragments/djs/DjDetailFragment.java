/*
 * Fragment showing one DJ's name, description, biography and link, with a share button. onCreate
 * reads the DJ id from the selected_item argument and onCreateView binds the views. onResume takes
 * the selection helper from the hosting BasePlayerActivity, builds the observables and subscribes.
 * The DJ stream looks up the DJ under the selected station and completes after the first match.
 * Share clicks are paired with that DJ to track the share and open a send chooser.
 */
package sg.vallavio.laylio2.contentFragments.djs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

import sg.vallavio.FragmentWithSubscriptions;
import sg.vallavio.NonNullFilter;
import sg.vallavio.ObservableOps;
import sg.vallavio.Tuple2;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.config.djs.DJ;
import sg.vallavio.config.listeners.DJsObservable;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.databinding.DjsDetailLayoutBinding;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.tracking.AbstractTracker;
import sg.vallavio.utils.SelectedItemHelper;

public class DjDetailFragment extends FragmentWithSubscriptions {

    /**
     * Taken from the hosting activity in onResume, so the host must be a BasePlayerActivity or the
     * cast throws.
     */
    private SelectedItemHelper selectedItemHelper;
    /**
     * DJ id from the fragment arguments. It stays null when there are no arguments, and then no DJ
     * matches it.
     */
    private String selectedDj;
    private Observable<DJ> selectedDjObs;
    private Observable<View> shareBtnClickObs;

    private TextView nameText;
    private TextView descriptionText;
    private ImageView shareBtn;
    private TextView biographyText;
    private TextView djLinkText;
    private TextView djLinkLabel;

    /**
     * Must run after onCreateView, because it wraps shareBtn in a click observable, and after
     * selectedItemHelper has been set.
     */
    private void initObservables() {

        // Pairs the DJ map with the selected item. The map step returns the DJ whose id equals
        // selectedDj under the selected station, or null when the station or the DJ is missing.
        // Nulls are filtered out and first() takes the first match and then completes, so later
        // map changes do not update the screen.
        selectedDjObs = ObservableOps.mergeWithLatest(
                new DJsObservable(getString(R.string.contentprovider_authority))
                .create(getContext(), LoaderManager.getInstance(this)),
                selectedItemHelper.getSelectedItemObservable())
                .map(new Func1<Tuple2<Map<String, List<DJ>>, SelectedItem>, DJ>() {
                    @Override
                    public DJ call(Tuple2<Map<String, List<DJ>>, SelectedItem> tuple2) {
                        Map<String, List<DJ>> djMap = tuple2.getA();
                        SelectedItem selectedItem = tuple2.getB();
                        String selectedStationId = selectedItem.getSelectedStationId();

                        if (djMap.containsKey(selectedStationId)) {
                            for (DJ dj : djMap.get(selectedStationId)) {
                                if (dj.getId().equals(selectedDj)) {
                                    return dj;
                                }
                            }
                        }
                        return null;
                    }
                })
                .filter(new NonNullFilter())
                .first();

        shareBtnClickObs = ObservableOps.clicks(shareBtn);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedDj = getArguments().getString("selected_item");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        DjsDetailLayoutBinding binding
                = DjsDetailLayoutBinding.inflate(inflater, container, false);

        nameText = binding.djsDetailName;
        shareBtn = binding.shareBtn;
        descriptionText = binding.djsDetailDescription;
        biographyText = binding.djsDetailBiography;
        djLinkText = binding.djsDetailLink;
        djLinkLabel = binding.djDetailLinkLabel;


        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, and initObservables rebuilds both observables, so each
        // resume subscribes to new streams.
        selectedItemHelper
                = ((BasePlayerActivity) getActivity()).getSelectedItemHelper();
        initObservables();

        addSubscription(selectedDjObs
                .subscribe(new LoggingSubscriber<DJ>() {
                    @Override
                    public void onNext(DJ dj) {
                        nameText.setText(dj.getName());
                        descriptionText.setText(dj.getDescription());
                        biographyText.setText(dj.getBiography());
                        // A null or empty link hides only the label. A present link shows both the
                        // label and the link text.
                        if (dj.getLink() == null || dj.getLink().toString().isEmpty()) {
                            djLinkLabel.setVisibility(View.GONE);
                        } else {
                            djLinkText.setVisibility(View.VISIBLE);
                            djLinkText.setText(dj.getLink().toString());
                            djLinkLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }));

        // Created once per resume and captured by the share subscriber.
        final AbstractTracker tracker = new TrackerFactory().getTracker(getContext());
        addSubscription(
                ObservableOps.mergeWithLatest(shareBtnClickObs, selectedDjObs)
                        .subscribe(new LoggingSubscriber<Tuple2<View, DJ>>() {
                            @Override
                            public void onNext(Tuple2<View, DJ> pair) {
                                DJ dj = pair.getB();

                                tracker.trackDjDetailSharing(dj.getId(), dj.getTitle());

                                tracker.trackShareContent(dj.getName());

                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, dj.getName());
                                // The share text uses the DJ's link first. Without a link it uses
                                // the first image's URL, and with neither the intent carries only
                                // the subject.
                                if (dj.getLink() == null || dj.getLink().toString().isEmpty()) {
                                    if (dj.getImages() != null && !dj.getImages().isEmpty()) {
                                        String imageStr = dj.getImages().get(0).getUrlString();
                                        intent.putExtra(
                                                android.content.Intent.EXTRA_TEXT,
                                                imageStr + "");
                                    }
                                } else {
                                    intent.putExtra(android.content.Intent.EXTRA_TEXT, dj.getLink() + "");
                                }
                                // createChooser makes Android show an app picker titled Share via
                                // instead of sending to a default app.
                                startActivity(Intent.createChooser(intent, "Share via"));
                            }
                        }));
    }
}
