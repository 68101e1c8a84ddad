/*
 * Holds batches of tracking URLs keyed by player position and sends each batch once
 * clock.getPosition() reaches its key. flushRunnable runs on a main-looper Handler, sends the
 * batches that are due, and posts itself again for the earliest remaining key. sendBatch hands the
 * network work to the SDK's maxPriorityWrapper executor. sendRequest opens one connection per URL
 * and passes each non-200 response to the SDK impression tracker's sender queue.
 */
package app.ads.tracking;

import android.os.Handler;
import android.os.Looper;

import app.audio.ads.AudioAdSdk;
import app.ads.util.LogHelper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.audio.ads.player.AdPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Sends batches of tracking URLs once their timestamps are reached on the player clock
 */
public class ImpressionTracker {

    public final Handler handler;
    public AdPlayer clock;
    /**
     * A concurrent map, so entries can be removed while flushRunnable iterates over its entry set.
     */
    public Map<Long, List<String>> pendingBatches;

    public Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingBatches.size() > 0) {
                // Sorted copy of the keys; sent keys are removed from it, so its first element is
                // then the earliest pending timestamp.
                List<Long> timestampList = new ArrayList<>(pendingBatches.keySet());
                Collections.sort(timestampList);
                // Minimum repost delay: 100 ms when this pass sends nothing, and 0 once any batch
                // has been sent.
                int delay = 100;
                // Flush urls as requested
                for (Map.Entry<Long, List<String>> entry : pendingBatches.entrySet()) {
                    if (entry.getKey() <= clock.getPosition()) {
                        sendBatch(entry.getValue());
                        pendingBatches.remove(entry.getKey());
                        timestampList.remove(entry.getKey());
                        delay = 0;
                    }
                }
                // Schedule flush if there are remaining URIs
                if (pendingBatches.size() > 0) {
                    // Waits until the earliest remaining key but never less than delay, so a
                    // negative gap is raised to delay; e.g. key 5000 at position 4200 with nothing
                    // sent waits 800 ms.
                    handler.postDelayed(flushRunnable, Math.max(timestampList.get(0) - clock.getPosition(), delay));
                }
            }
        }
    };

    public ImpressionTracker(AdPlayer clock) {
        this.clock = clock;
        // The handler posts to the main thread, so flushRunnable always runs there.
        pendingBatches = new ConcurrentHashMap<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the executor thread because getResponseCode blocks on the network. Malformed URLs
     * and IO failures are only logged, while a non-200 status is queued again.
     */
    public void sendRequest(String url) {
        try {
            URL urlToRequest = new URL(url);

            // Wrapped with Firebase Performance instrumentation so the request shows up in its
            // network metrics.
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlToRequest.openConnection());
            int response = urlConnection.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK) {
                Logger.log(LogLevel.INFORMATIONAL, "ImpressionTracker", "request completed (" + url + ")");
            } else {
                Logger.log(LogLevel.ERRORS, "ImpressionTracker", "request failed (" + url + ")");
                // Every status other than 200 reaches the sender queue, including redirects and
                // 204.
                AudioAdSdk.instance.impressionTracker.sender.enqueue(urlToRequest);
            }
        } catch (MalformedURLException mue) {
            Logger.log(LogLevel.ERRORS, "ImpressionTracker", "request failed - MalformedURLException: " + mue);
        } catch (IOException ioe) {
            Logger.log(LogLevel.ERRORS, "ImpressionTracker", "request failed - IOException: " + ioe);
        }
    }

    /**
     * The list is read later on the executor thread, so callers must not change it after passing
     * it in.
     */
    public void sendBatch(final List<String> urls) {
        Logger.log(LogLevel.INFORMATIONAL, "ImpressionTracker", LogHelper.newBuilder("------ startABatchOfURLReq urls = ").append(urls.toString()).toString());
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    for (String url : urls) {
                        sendRequest(url);
                    }
                    Logger.log(LogLevel.INFORMATIONAL, "ImpressionTracker", "All operations in batch complete!");
                }
            };

            Executor executor = AudioAdSdk.maxPriorityWrapper;
            executor.execute(runnable);
        } catch (Exception e) {
            LogLevel logLevel = LogLevel.INFORMATIONAL;
            LogHelper.logExceptionText(e, LogHelper.newBuilder("startABatchOfURLRequests() exception="), logLevel, "ImpressionTracker");
        }

    }
}
