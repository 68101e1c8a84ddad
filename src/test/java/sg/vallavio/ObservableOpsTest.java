/*
 * Checks two sides of ObservableOps: mergeWithLatest pairs each event with the latest state, and
 * the checkbox and click streams report only later changes, not the view's state at subscription.
 */
package sg.vallavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class ObservableOpsTest {

    @Test
    public void mergeWithLatestPairsEachItemWithTheLatestState() {
        PublishSubject<String> events = PublishSubject.create();
        PublishSubject<Integer> state = PublishSubject.create();
        List<Tuple2<String, Integer>> pairs = new ArrayList<>();
        ObservableOps.mergeWithLatest(events, state).subscribe(pairs::add);

        // "early" arrives before any state, yet the expected list pairs it with 1, so an event
        // with no state yet waits for the first state rather than being dropped.
        events.onNext("early");
        state.onNext(1);
        state.onNext(2);
        events.onNext("tap");
        events.onNext("tap");

        assertEquals(Arrays.asList(new Tuple2<>("early", 1), new Tuple2<>("tap", 2), new Tuple2<>("tap", 2)), pairs);
    }

    @Test
    public void viewStreamsEmitChangesOnlyNotTheStateOnSubscribe() {
        CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
        box.setChecked(true);
        List<Object> seen = new ArrayList<>();
        ObservableOps.listenToSwitchCheck(box).subscribe(seen::add);
        ObservableOps.clicks(box).subscribe(seen::add);
        assertTrue(seen.isEmpty());

        // setChecked(false) emits false from the check stream; performClick toggles the box back
        // to true and then fires the click, giving false, true, box.
        box.setChecked(false);
        box.performClick();
        assertEquals(Arrays.asList(false, true, box), seen);
    }
}
