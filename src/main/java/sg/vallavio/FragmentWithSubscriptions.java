package sg.vallavio;

import androidx.fragment.app.Fragment;

import rx.Subscription;

/**
 * A fragment whose subscriptions, made in onResume, are released when it pauses.
 */
public abstract class FragmentWithSubscriptions extends Fragment {

    /**
     * Observes the fragment's own lifecycle, not its view's, so pausing the fragment releases the
     * subscriptions.
     */
    private final LifecycleSubscriptions subscriptions = new LifecycleSubscriptions(this);

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
