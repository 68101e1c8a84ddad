/*
 * Makes a new LaylioTracker on every call; callers keep the tracker they get rather than sharing
 * one.
 */
package sg.vallavio.laylio2.tracking;

import android.content.Context;

import sg.vallavio.laylio.common.tracking.LaylioTracker;
import sg.vallavio.tracking.AbstractTracker;

/**
 * Gives the screens the app's tracker.
 */
public class TrackerFactory {

    public AbstractTracker getTracker(Context context) {
        return new LaylioTracker(context);
    }
}
