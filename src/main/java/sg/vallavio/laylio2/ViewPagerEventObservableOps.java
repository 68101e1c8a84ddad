package sg.vallavio.laylio2;

import androidx.viewpager.widget.ViewPager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * A pager's events as streams.
 */
public class ViewPagerEventObservableOps {

    /**
     * Emits "next" when the user swipes to a later page and "previous" when to an earlier one;
     * pages set in code are not swipes.
     */
    public static Observable<String> swipeToNextOrPrevious(final ViewPager viewPager) {
        final PublishSubject<String> swipeSubject = PublishSubject.create();
        final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            // Starts at the page shown when the stream is made, so the first swipe is compared
            // with it.
            private int lastPosition = viewPager.getCurrentItem();
            private boolean dragged;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Reset only at idle: the page is selected while settling, after the finger
                    // lifts, so the flag must hold until then.
                    dragged = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (dragged) {
                    swipeSubject.onNext(position > lastPosition ? "next" : "previous");
                }
                // Updated for pages set in code too, so a later swipe is compared with the page
                // actually shown.
                lastPosition = position;
            }
        };
        viewPager.addOnPageChangeListener(listener);
        // The listener is removed on unsubscribe; a PublishSubject gives a late subscriber none of
        // the earlier swipes.
        return swipeSubject.doOnUnsubscribe(() -> viewPager.removeOnPageChangeListener(listener));
    }
}
