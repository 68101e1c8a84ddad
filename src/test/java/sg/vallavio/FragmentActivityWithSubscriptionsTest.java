/*
 * Checks under Robolectric that a subscription added to a resumed
 * FragmentActivityWithSubscriptions is unsubscribed once the activity pauses.
 */
package sg.vallavio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rx.Observable;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class FragmentActivityWithSubscriptionsTest {

    public static class Screen extends FragmentActivityWithSubscriptions {
    }

    @Test
    public void subscriptionsMadeOnResumeEndWhenTheScreenPauses() {
        // setup() runs create, start and resume, so the subscription below is added while the
        // screen is resumed.
        ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
        // Observable.never() never completes, so only the pause can make isUnsubscribed turn true.
        Subscription subscription = Observable.never().subscribe();
        screen.get().addSubscription(subscription);
        assertFalse(subscription.isUnsubscribed());

        screen.pause();
        assertTrue(subscription.isUnsubscribed());
    }
}
