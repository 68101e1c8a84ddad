package ads.sdk.metrics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper class for subscribing to androids app lifecycle
 * (paused/resumed, e.g. on screen-lock / screen-unlock)
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks
{
  /**
   * A shared instance field; nothing here assigns it, so callers must set it before use.
   */
  public static ActivityLifecycleTracker instance;
  /**
   * Not synchronized; listeners should be added on the main thread where lifecycle callbacks
   * arrive, or iteration may fail.
   */
  public List<ForegroundListener> listeners = new ArrayList<ForegroundListener>();
  /**
   * Starts true so that before any pause the app counts as foreground.
   */
  public boolean foreground = true;

/**
 * addListener method.
 * Add a ForegroundListener to this Tracker
 */
  public void addListener (ForegroundListener listener)
  {
    listeners.add(listener);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}

/**
 * {@inheritDoc}.
 */
  @Override
  public void onActivityPaused(Activity activity)
  {
    // Pausing any activity marks the whole app background; a following resume switches it back.
    foreground = false;
    for(ForegroundListener l : listeners)
    {
      // Null listeners are tolerated and skipped.
      if (l != null)
      {
        l.onBackground();
      }
    }
  }

/**
 * {@inheritDoc}.
 */
  @Override
  public void onActivityResumed(Activity activity)
  {
    foreground = true;
    for(ForegroundListener l : listeners)
    {
      if (l != null)
      {
        l.onForeground();
      }
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityStopped(Activity activity) {}

/**
 * ForegroundListener interface.
 * Use this interface for the onForeground & onBackground methods.
 */
  public interface ForegroundListener
  {
/**
 * Called when an activity is resumed.
 */
    void onForeground();

/**
 * Called when an activity is paused.
 */
    void onBackground();
  }
}
