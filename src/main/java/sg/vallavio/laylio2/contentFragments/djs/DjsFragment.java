/*
 * Lists the DJs of the selected station as a two-column list of image items and opens
 * DjDetailActivity on a click. onResume prepares the selection helper and the DJ map observable
 * before the base ContentListFragment resumes. getContentObservable reduces that map to one list
 * for the product id and the selected item, and adds search filtering when the whitelist includes
 * djs. Each DJ becomes a SingleImageContentListItem with a 100 by 100 display image.
 */
package sg.vallavio.laylio2.contentFragments.djs;

import android.content.Intent;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Observable;

import sg.vallavio.config.djs.DJ;
import sg.vallavio.config.listeners.DJsObservable;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio2.R;
import sg.vallavio.laylio2.SearchFilterInList;
import sg.vallavio.laylio2.SingleImageContentListItem;
import sg.vallavio.laylio2.basePlayer.BasePlayerActivity;
import sg.vallavio.laylio2.contentFragments.ContentListFragment;
import sg.vallavio.laylio2.contentFragments.ContentListItemType;
import sg.vallavio.laylio2.utils.CommonObservableOps;
import sg.vallavio.laylio2.utils.ImageSelector;
import sg.vallavio.utils.SelectedItemHelper;

public class DjsFragment extends ContentListFragment<DJ> {

    /**
     * Rebuilt from the content provider on every onResume and returned unchanged by
     * getContentMapObservable.
     */
    private Observable<Map<String, List<DJ>>> allDjsObservable;
    private SelectedItemHelper selectedItemHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The helper and the observable are assigned before super.onResume(), because the base
        // class subscribes through getContentObservable() there, which reads both.
        selectedItemHelper
                = ((BasePlayerActivity) getActivity()).getSelectedItemHelper();

        allDjsObservable
                = new DJsObservable(getString(R.string.contentprovider_authority))
                .create(getContext(), LoaderManager.getInstance(this));

        super.onResume();
    }

    @Override
    public Observable<Map<String, List<DJ>>> getContentMapObservable() {
        return allDjsObservable;
    }

    /**
     * Reads allDjsObservable and selectedItemHelper, so it only works after onResume has assigned
     * both.
     */
    @Override
    public Observable<List<DJ>> getContentObservable() {


        Observable djsObs =
                CommonObservableOps.toSingleListContentObs(
                        getString(R.string.product_id),
                        allDjsObservable,
                        selectedItemHelper.getSelectedItemObservable());


        List<String> whitelist =
                Arrays.asList(getResources().getStringArray(R.array.search_whitelist));
        // When djs is whitelisted, combineLatest runs SearchFilterInList again whenever either the
        // filter text or the list changes.
        if (whitelist.contains("djs")) {

            return Observable.combineLatest(
                    getSearchFilterObs(),
                    djsObs,
                    new SearchFilterInList());
        }

        return djsObs;
    }

    @Override
    public List<ContentListItemType> contentToContentListItem(List<DJ> contentList) {
        List<ContentListItemType> result = new ArrayList<>();
        for (DJ content : contentList) {

            // A DJ counts as having detail when its biography or its description is non-empty.
            // Both branches build the same item, except that the else branch passes an extra false
            // argument.
            if ((content.getBiography() != null && !content.getBiography().isEmpty())
                    ||
                    (content.getDescription() != null && !content.getDescription().isEmpty())) {

                SingleImageContentListItem item = new SingleImageContentListItem(
                        content.getId(),
                        ImageSelector.getDisplayImageURL(
                                content.getImages(),
                                100,
                                100,
                                content.getImage()
                        ),
                        content.getName(),
                        content.getDescription()
                );
                result.add(item);
            } else {
                SingleImageContentListItem item = new SingleImageContentListItem(
                        content.getId(),
                        ImageSelector.getDisplayImageURL(
                                content.getImages(),
                                100,
                                100,
                                content.getImage()
                        ),
                        content.getName(),
                        content.getDescription(),
                        false
                );
                result.add(item);
            }
        }
        return result;
    }

    @Override
    protected Intent getDetailActivity(Station station, SingleImageContentListItem item) {
        // The click is tracked before the intent is built. The DJ id goes in the selected_item
        // extra, the same key DjDetailFragment reads from its arguments.
        getTracker().trackDjClick(item.getId(), item.getTitle());
        Intent intent = new Intent(getContext(), DjDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putString("selected_item", item.getId());
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected int getDisplayColumnCount() {
        return 2;
    }
}
