package app.audio.core.metrics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the app's resumed activity, where interactive ads show their views: from its start, so
 * that it is there when the SDK's foreground tracker, registered earlier, hears of its resume.
 */
public class ActivityProvider implements Application.ActivityLifecycleCallbacks {
    /**
     * Null after the activity is paused until the next start, so callers must check it.
     */
    public Activity activity;

    public ActivityProvider(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the activity being paused clears the field. An activity started in the meantime
        // stays.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
