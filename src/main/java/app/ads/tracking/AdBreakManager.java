/*
 * Tracks one ad break at a time using a main-looper Handler. start() notifies listeners and posts
 * finishRunnable to fire after the ad duration divided by playbackSpeed. pause() cancels that post
 * and adds the played time, and resume() posts it again. When the timer fires,
 * finishAdBreak(false) clears inAdBreak and adPending and tells each listener the ad ended. The
 * paused flag guards pause() and resume(), so a repeated call does nothing. finishAdBreak is
 * public, so a caller can also end the break early with interrupted set to true.
 */
package app.ads.tracking;

import android.os.Handler;
import android.os.Looper;

import obleno.sdk.model.AdMetadata;
import app.ads.util.LogHelper;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages Ad breaks status. Updates and notifies listeners
 */
public class AdBreakManager {
    /**
     * Listeners interested in Ad events will register with this manager
     */
    public List<AdBreakListener> listeners = new ArrayList<>();
    /**
     * Volatile, so a read from another thread sees the latest write; it stays true until start()
     * accepts an ad.
     */
    public volatile boolean paused = true;
    public long durationMillis;
    /**
     * Ad time played before the latest pause, already scaled by playbackSpeed.
     */
    public long playedMillis;
    /**
     * Wall-clock time of the last start or resume; pause() measures elapsed playback from it.
     */
    public long playStartMillis;
    /**
     * Divides the ad duration to get the wall-clock delay: a 30000 ms ad at speed 1.5 finishes
     * after 20000 ms.
     */
    public float playbackSpeed = 1;

    public boolean adPending = false;

    /**
     * Set to true when an ad break begins and back to false when it finishes
     */
    public boolean inAdBreak = false;

    public Handler handler;
    public Runnable finishRunnable;

    public AdBreakManager() {
        adPending = false;
        handler = new Handler(Looper.getMainLooper());
        // Created once, so removeCallbacks cancels the same instance that was posted.
        finishRunnable = () -> finishAdBreak(false);
    }

    public void start(AdMetadata ad) {
        // A null ad, or one with a zero or negative duration, is ignored: no listener is called
        // and no timer starts.
        if (ad == null || ad.durationMillis <= 0) {
            return;
        }
        inAdBreak = true;
        paused = false;
        adPending = false;

        if (listeners != null) {
            for (AdBreakListener listener : listeners) {
                listener.onAdStarted(ad);
            }
        }

        // Cancels any timer left from an earlier break, so only the new one can end this break.
        handler.removeCallbacks(finishRunnable);
        if (ad.durationMillis > 0) {
            playedMillis = 0;
            playStartMillis = System.currentTimeMillis();
            durationMillis = ad.durationMillis;
            // The long is divided by a float and the result is cast back to a long, e.g. 15000 at
            // speed 2.0 gives a 7500 ms delay.
            handler.postDelayed(finishRunnable, (long)(durationMillis / playbackSpeed));
        }

        Logger.logEvent(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.t0.a", "adStarted", Logger.LogCategory.AD_BREAK_DETECTION, "AdBreakManager >>>>>> adStarted");
    }

    public final void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        playStartMillis = System.currentTimeMillis();
        handler.removeCallbacks(finishRunnable);
        // Posts the finish timer again with the scaled duration less the played time already
        // counted.
        handler.postDelayed(finishRunnable, (long)(durationMillis / playbackSpeed) - playedMillis);
    }

    public final void pause() {
        if (paused) {
            return;
        }
        paused = true;
        handler.removeCallbacks(finishRunnable);
        // Elapsed wall-clock time since the start or the last resume; scaling it by playbackSpeed
        // turns it into ad time, e.g. 4000 ms at speed 1.5 adds 6000.
        long currentPlayedDuration = System.currentTimeMillis() - playStartMillis;
        playedMillis += currentPlayedDuration * playbackSpeed;

        Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.t0.a", LogHelper.newBuilder("xxxxxxxxxxxxxxxx <<<<<>>>>> Ad TotalPlayedTime=").append(playedMillis).toString());
    }

    /**
     * Runs on the main thread when the timer fires; listeners are notified before adPending is
     * cleared.
     */
    public final void finishAdBreak(boolean interrupted) {
        inAdBreak = false;

        if (listeners != null) {
            for (AdBreakListener listener : listeners) {
                listener.onAdFinished(interrupted);
            }
        }
        adPending = false;
        Logger.logEvent(LogLevel.INFORMATIONAL, "a", "adFinished", Logger.LogCategory.AD_BREAK_DETECTION, "AdBreakManager >>>>>> adFinished");
    }

    /**
     * onAdFinished gets true only when a caller passes true to finishAdBreak; the timer always
     * passes false.
     */
    public interface AdBreakListener {
        void onAdStarted(AdMetadata adFound);

        void onAdFinished(boolean interrupted);
    }
}
