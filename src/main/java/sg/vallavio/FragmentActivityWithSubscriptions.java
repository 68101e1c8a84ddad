package sg.vallavio;

import androidx.fragment.app.FragmentActivity;

import rx.Subscription;

/**
 * An activity whose subscriptions, made in onResume, are released when it pauses.
 */
public abstract class FragmentActivityWithSubscriptions extends FragmentActivity {

    /**
     * Built in the field initializer, so it observes this activity's lifecycle before onResume
     * runs.
     */
    private final LifecycleSubscriptions subscriptions = new LifecycleSubscriptions(this);

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
