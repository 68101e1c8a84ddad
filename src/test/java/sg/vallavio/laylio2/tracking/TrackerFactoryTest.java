/*
 * Asks TrackerFactory for the application's tracker, calls its screen methods and reads back the
 * events it sent from Robolectric's log entries tagged FirebaseAnalytics. Each entry's message
 * begins with the event name followed by its parameters as name=value pairs.
 */
package sg.vallavio.laylio2.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sg.vallavio.laylio.common.tracking.LaylioTracker;
import sg.vallavio.tracking.AbstractTracker;

@RunWith(RobolectricTestRunner.class)
public class TrackerFactoryTest {

    private static List<String> sentEvents() {
        List<String> events = new ArrayList<>();
        // ShadowLog keeps log calls made in the test, so each logged message under this tag counts
        // as one sent event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void screensSendTheirEventsToAnalytics() {
        AbstractTracker tracker = new TrackerFactory().getTracker(RuntimeEnvironment.getApplication());
        tracker.trackLast10SongsView("st1", "Radio One");
        tracker.trackSplashAdSkip();
        tracker.trackPhotoView("st1", "Radio One", "al7", "Beach", "album", "Sunset", "photo");

        List<String> events = sentEvents();
        // Three calls give two events: the splash ad skip adds nothing under this tag.
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("Last_10_Songs_View "));
        assertTrue(events.get(0).contains("item_list_id=st1") && events.get(0).contains("item_list_name=Radio One"));
        assertTrue(events.get(1).startsWith("Photo_View "));
        assertTrue(events.get(1).contains("item_id=al7") && events.get(1).contains("sub_item_name=Sunset"));
    }

    @Test
    public void feedAndEventLandingViewsAreTwoEvents() {
        // The cast requires the factory to hand back a LaylioTracker, whose landing-view methods
        // are called here.
        LaylioTracker tracker = (LaylioTracker) new TrackerFactory().getTracker(RuntimeEnvironment.getApplication());
        tracker.trackEventsLandingView("st1", "Radio One");
        tracker.trackFeedsLandingView("st1", "Radio One");
        List<String> events = sentEvents();
        // The first space-separated token is the event name, so the two views must log under
        // different names.
        assertNotEquals(events.get(0).split(" ")[0], events.get(1).split(" ")[0]);
    }
}
