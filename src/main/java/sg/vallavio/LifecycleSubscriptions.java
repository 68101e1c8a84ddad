package sg.vallavio;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The subscriptions a screen makes in onResume, released when the screen pauses. Each of the
 * ...WithSubscriptions bases holds its subscriptions here.
 */
public class LifecycleSubscriptions implements LifecycleEventObserver {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LifecycleSubscriptions(LifecycleOwner owner) {
        // Observing starts at construction, so the owner must already have its lifecycle.
        owner.getLifecycle().addObserver(this);
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            // clear() unsubscribes all but keeps the composite usable, so the next onResume can
            // add again. After unsubscribe() every later add would be unsubscribed at once.
            subscriptions.clear();
        }
    }
}
