/*
 * Sends queued impression URLs over HTTP on a background thread that the constructor starts after
 * loading the saved queue. enqueue hands new requests over through pending under the sender's
 * monitor. The loop moves them into the shared queue, trims it to the byte limit and saves it,
 * then walks it from newest to oldest. It drops expired requests, removes sent ones, and backs off
 * exponentially after failures. Once the backoff reaches a per-host interval, it sends at most one
 * request per host in each pass.
 */
package app.ad.impression;

import com.obleno.obfuscated.config.SdkSettings;

import android.content.Context;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImpressionSender {

    /**
     * Guarded by this sender's monitor; null when nothing waits, and the loop takes the whole list
     * at once.
     */
    public List<ImpressionRequest> pending;
    public SendLoop loop = new SendLoop();

    public ImpressionSender(Context context) {
        ImpressionQueue.load(context);
        // The loop has no exit, so each sender keeps its thread for good.
        new Thread(loop).start();
    }

    /**
     * Hands an impression URL to the loop, which adds it to the saved queue and sends it.
     */
    public synchronized void enqueue(URL url) {
        ImpressionRequest request = new ImpressionRequest();
        request.url = url;
        request.added = new Date();
        if (pending == null) {
            pending = new ArrayList<ImpressionRequest>();
        }
        pending.add(request);
        // Wakes the loop if it is waiting on this monitor.
        notify();
    }

    public class SendLoop implements Runnable {
        /**
         * A System.nanoTime value; after a failure, no send starts before it.
         */
        public volatile long nextAttemptNanos;
        /**
         * 0 after a success; 1 s after the first failure, then doubled on each failure up to the
         * configured maximum.
         */
        public volatile long backoffNanos;

        @Override
        public void run() {
            nextAttemptNanos = System.nanoTime();
            backoffNanos = 0;
            Map<String, Boolean> hostBlockedMap = new HashMap<String, Boolean>();
            Iterator<ImpressionRequest> iterator = null;
            int prevQueueSize = ImpressionQueue.size();

            while(true) {
                if(iterator == null || !iterator.hasNext()) {
                    // Each new pass restarts from the newest request and clears host blocks, so
                    // every host may be tried again.
                    iterator = new ImpressionQueue.ReverseIterator(ImpressionQueue.instance.queue.requests);
                    hostBlockedMap.clear();
                }

                Collection<ImpressionRequest> newRequests;

                synchronized(ImpressionSender.this) {
                    if(pending != null && !pending.isEmpty()) {
                        // Taking the list and nulling the field means enqueue starts a fresh list,
                        // so the two threads never share one.
                        newRequests = pending;
                        pending = null;
                    } else {
                        newRequests = null;
                    }

                    // Nothing new to add: wait until the next attempt is due, or indefinitely if the queue is empty
                    if(newRequests == null && (!iterator.hasNext() || System.nanoTime() < nextAttemptNanos)) {
                        long sleepTimeMillis = 0;
                        // With requests left but the next attempt not yet due, waits out the rest;
                        // with none left, the time stays 0 and it waits until enqueue notifies.
                        // Example: 2.5 ms left gives a 2 ms wait.
                        if(iterator.hasNext()) {
                            long sleepNanos = nextAttemptNanos - System.nanoTime();
                            sleepTimeMillis = sleepNanos / 1000000;
                            // Rounds sub-millisecond and already passed waits up to 1, since 0
                            // would mean wait forever and a negative wait throws.
                            if(sleepTimeMillis <= 0) sleepTimeMillis = 1;
                        }

                        Logger.log(LogLevel.INFORMATIONAL, "SafeReporting", String.format(Locale.ROOT, "Sleeping for %dms", sleepTimeMillis));

                        try {
                            ImpressionSender.this.wait(sleepTimeMillis);
                        } catch(InterruptedException ignore) {}

                        // After waking, everything is checked again from the top.
                        continue;
                    }
                }

                if(newRequests != null) {
                    // Appended at the end, so the reverse iterator reaches them first.
                    ImpressionQueue.instance.queue.requests.addAll(newRequests);
                    for(ImpressionRequest req : newRequests) {
                        ImpressionQueue.instance.queuedBytes += req.url.toString().length();
                    }

                    // Drop the oldest requests while the queue is over its byte limit
                    while(ImpressionQueue.instance.queuedBytes > SdkSettings.getInstance().impressionRequestsQueueByteSize && ImpressionQueue.instance.queue.requests.size() > 1) {
                        ImpressionQueue.instance.queuedBytes -= ImpressionQueue.instance.queue.requests.get(0).url.toString().length();
                        ImpressionQueue.instance.queue.requests.remove(0);
                    }

                    ImpressionQueue.save();

                    prevQueueSize = ImpressionQueue.size();

                    // The list was changed outside the old ListIterator, which would throw
                    // ConcurrentModificationException if used again.
                    iterator = new ImpressionQueue.ReverseIterator(ImpressionQueue.instance.queue.requests);
                }

                ImpressionRequest request = iterator.next();

                // A request loaded without a date is aged from now.
                if(request.added == null)
                    request.added = new Date();

                long ageMs = System.currentTimeMillis() - request.added.getTime();
                // Integer division rounds down: 5 h 59 min counts as 5 hours.
                long ageHours = ageMs / (60L * 60L * 1000L);

                boolean shouldRemove =
                        ageHours >= SdkSettings.getInstance().impressionRequestsMaxAgeHours;

                if(shouldRemove) {
                    // Expired requests are removed without being sent, and the queue is saved.
                    iterator.remove();
                    prevQueueSize = ImpressionQueue.size();

                    continue;
                }

                // Once backing off long enough, send at most one request per host in each pass
                final boolean shouldThrottle =
                        backoffNanos >= (SdkSettings.getInstance().uniqueHostImpressionRequestIntervalMs * 1000000L);

                if(shouldThrottle) {
                    String host = request.url.getHost();

                    if(Boolean.TRUE.equals(hostBlockedMap.get(host))) {
                        // A skipped request stays queued for a later pass.
                        continue;
                    } else {
                        hostBlockedMap.put(host, Boolean.TRUE);
                    }
                }

                boolean sent = sendImpression(request);

                if(sent) {
                    iterator.remove();
                    prevQueueSize = ImpressionQueue.size();
                    // nextAttemptNanos is left in the past, so the next request goes out at once.
                    backoffNanos = 0;
                } else {
                    if(backoffNanos == 0) {
                        // Both steps give 1,000,000,000 ns (1 s); the int product fits without
                        // overflow.
                        backoffNanos = 1;
                        backoffNanos *= 1000 * 1000 * 1000;
                    } else {
                        backoffNanos *= 2;
                        // Example: with a 60000 ms maximum, the backoffs run 1, 2, 4, 8, 16 and 32
                        // s, then stay at 60 s.
                        if(backoffNanos > SdkSettings.getInstance().impressionRequestsMaxIntervalMs * 1000000L) {
                            backoffNanos = SdkSettings.getInstance().impressionRequestsMaxIntervalMs * 1000000L;
                        }
                    }
                    // A failed request stays queued; after the wait the loop moves on to older
                    // ones and retries it on a later pass.
                    nextAttemptNanos = System.nanoTime() + backoffNanos;
                }
            }
        }
    }

    /**
     * Returns true only for HTTP 200, with redirects followed; any other code or an IOException
     * returns false, and the connection is always disconnected.
     */
    public final boolean sendImpression(ImpressionRequest request) {
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) FirebasePerfUrlConnection.instrument(request.url.openConnection());
            http.setConnectTimeout(SdkSettings.getInstance().impressionRequestsTimeout);
            http.setReadTimeout(SdkSettings.getInstance().impressionRequestsTimeout);
            http.setInstanceFollowRedirects(true);
            http.connect();

            // getResponseCode sends the request and waits for the reply, within the read timeout.
            if(http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log(LogLevel.ERRORS, "SafeReporting",
                        String.format(Locale.ROOT, "Impression request failed: got HTTP %d",
                                http.getResponseCode()));

                return false;
            }

            return true;
        } catch(IOException ex) {
            Logger.log(LogLevel.ERRORS, "SafeReporting",
                    String.format(Locale.ROOT, "Could not send impression request: %s",
                            ex.getMessage()));

            return false;
        } finally {
            if(http != null)
                http.disconnect();
        }
    }
}
