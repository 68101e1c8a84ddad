/*
 * Long-polls a stream host's metadata endpoint on its own thread and turns each JSON answer into
 * timed metadata items, one-off stream details and, with live reporting, scheduled tracking URLs.
 * The poll loop parses bodies into pendingItems and hands delivery to a main-looper handler. There
 * dispatchTask releases each item once the player clock reaches its start time, or all items go
 * out at once when there is no clock. Listeners are held through weak references and pruned as
 * they die. start must find the session cookie before anything runs, and stop ends the loop,
 * closes the connection and clears queued work through reset.
 */
package app.ads.tracking;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.audio.ads.AdState;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.Metadata;
import app.audio.ads.MetadataListener;
import app.audio.ads.Sides;
import app.ads.api.model.AdItem;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.audio.ads.player.AdPlayer;
import app.ads.util.LogHelper;
import app.ads.core.request.AdRequester;
import app.ads.model.AdRequest;
import app.ads.response2.Tracker;
import obleno.sdk.model.EventSchedule;
import app.ads.url.AdUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetadataPoller {
    /**
     * Weak references, so the poller never keeps a listener alive; cleared entries are removed in
     * hasActiveListeners. Each successful start appends one, and neither reset nor stop removes
     * any.
     */
    public List<WeakReference<MetadataListener>> listeners;
    /**
     * Metadata strings already accepted at lastMetadataStart, used to drop repeats with the same
     * start time; cleared whenever a later start arrives.
     */
    public List<String> seenMetadata;
    public Thread pollThread;
    public InputStream stream;
    /**
     * Connection of the current request, written by the poll thread and released in
     * closeConnection after each round.
     */
    public HttpURLConnection connection;
    public String lastLiveReporting;
    /**
     * ETag of the last non-empty success body, sent back as If-None-Match so that an unchanged
     * stream can answer 304.
     */
    public String etag = null;
    /**
     * Loop condition of the poll thread; stop clears it, so the thread exits after its current
     * request or sleep.
     */
    public boolean polling = false;
    /**
     * Backoff starts at 1000 ms and doubles on each non-5xx error until it reaches maxRetryDelay.
     * A 200 or 304 response resets it to 1000 ms.
     */
    public long retryDelay = 1000L;
    /**
     * Upper bound for retryDelay; the doubling goes 1000, 2000, and so on to 64000, then 120000
     * instead of 128000.
     */
    public long maxRetryDelay = 120000L;
    /**
     * Consecutive counted failures, set back to zero by each 200 or 304.
     */
    public int failureCount = 0;
    /**
     * After this many consecutive responses other than 200, 304 and 5xx the poller stops itself.
     */
    public int maxFailures = 10;
    /**
     * Highest start time accepted by addMetadata; -1 means none yet, so a start of 0 still passes.
     */
    public long lastMetadataStart;
    /**
     * While true, requests carry details=1; handleDetails clears it the first time it runs.
     */
    public boolean needsDetails = true;
    /**
     * Accepted items awaiting delivery, in nondecreasing start order because addMetadata rejects
     * earlier starts. The list is copy-on-write because the poll thread appends while the main
     * looper reads and removes.
     */
    public List<Metadata> pendingItems;
    /**
     * Player whose getPosition is compared with item start times; when null, items are delivered
     * as soon as they are parsed.
     */
    public AdPlayer clock;
    public boolean logItems = true;
    /**
     * Runs on the main looper and releases only the head item once the clock reaches its start,
     * then rearms itself for the next head. Example: a head starting at 5000 with the position at
     * 4700 re-posts after 300 ms, and a gap of 40 ms waits 100 ms, so the task never spins.
     */
    public Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            if (MetadataPoller.this.pendingItems.size() > 0) {
                final Metadata item = MetadataPoller.this.pendingItems.get(0);
                if (item.startTime <= MetadataPoller.this.clock.getPosition()) {
                    if (MetadataPoller.this.logItems) {
                        AudioAdSdk.reportMetadata(item);
                    }
                    MetadataPoller.this.pendingItems.remove(0);
                    // Each listener gets a one-item list per released item.
                    MetadataPoller.notifyItems(MetadataPoller.this, new ArrayList<Metadata>() {
                        {
                            this.add(item);
                        }
                    });
                    if (MetadataPoller.this.pendingItems.size() > 0) {
                        final Metadata next = MetadataPoller.this.pendingItems.get(0);
                        // A next item whose start has already passed goes out on the next pass
                        // without delay.
                        MetadataPoller.this.handler.postDelayed(this, Math.max(next.startTime - MetadataPoller.this.clock.getPosition(), 0));
                    }
                } else {
                    MetadataPoller.this.handler.postDelayed(this, Math.max(item.startTime - MetadataPoller.this.clock.getPosition(), 100));
                }
            }
        }
    };
    /**
     * Highest live-reporting schedule offset handed to the scheduler; -1 means none, so the first
     * payload filters nothing out.
     */
    public long lastStart = -1L;
    /**
     * Main-looper handler for item delivery, details and start retries; reset wipes everything
     * posted to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean liveReporting;
    /**
     * Created on the first live-reporting payload and dropped by stop.
     */
    public ImpressionTracker scheduler;
    
    public MetadataPoller() {
        this.lastMetadataStart = -1L;
        this.seenMetadata = new ArrayList<String>();
        this.pendingItems = new CopyOnWriteArrayList<Metadata>();
        this.listeners = new CopyOnWriteArrayList<WeakReference<MetadataListener>>();
    }
    
    /**
     * Hands the same list instance to each listener whose reference is still live.
     */
    public static void notifyItems(final MetadataPoller metadataPoller, final List list) {
        final Iterator<WeakReference<MetadataListener>> iterator = metadataPoller.listeners.iterator();
        while (iterator.hasNext()) {
            final MetadataListener metadataListener = iterator.next().get();
            if (metadataListener != null) {
                metadataListener.onItems(list);
            }
        }
    }
    
    /**
     * Forwards the top-level answer fields, other than the metadata list and the live-reporting
     * blob, as string values, once per session. needsDetails is cleared before the copy, so even
     * an answer with no other fields ends the details requests.
     */
    public static void handleDetails(final MetadataPoller metadataPoller, final JSONObject jsonObject) throws JSONException {
        if (!metadataPoller.needsDetails) {
            return;
        }
        metadataPoller.needsDetails = false;
        final HashMap details = new HashMap();
        final Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = (String)keys.next();
            if (!key.equalsIgnoreCase("metadata-list") && !key.equalsIgnoreCase("live-reporting")) {
                details.put(key, String.valueOf(jsonObject.get(key)));
            }
        }
        // Nothing is posted when the map is empty or every listener has been collected.
        if (details.size() > 0 && metadataPoller.hasActiveListeners()) {
            metadataPoller.handler.post(new MetadataDispatch(metadataPoller, details));
        }
    }
    
    public static boolean checkListeners(final MetadataPoller metadataPoller) {
        return metadataPoller.hasActiveListeners();
    }
    
    /**
     * Runs on the poll thread with the decoded live-reporting payload. Each ad becomes a schedule
     * of tracking URLs keyed by absolute millisecond time, only schedules with offsets past
     * lastStart are kept, and the result is merged into the scheduler's pending batches. Any
     * exception while parsing discards the whole payload.
     */
    public final void parseLiveReporting(final InputStream requestInputStream) {
        List<EventSchedule> schedules;
        try {
            final List ads = ((AdRequester)AudioAdSdk.getAdsManager()).parseStream(requestInputStream, Sides.Side.SERVER_SIDE);
            schedules = new ArrayList<EventSchedule>();
            for (final AdItem adItem : (List<AdItem>)ads) {
                final Map urlsByTime = new HashMap();
                // Example: an ad at 30 s lasting 20 s gives 30000 and 20000, so the first quartile
                // lands at 35000, the midpoint at 40000, the third quartile at 45000 and complete
                // at 50000.
                final int startMillis = adItem.startSeconds * 1000;
                final int durationMillis = adItem.durationSeconds * 1000;
                // Starts with the ad's own tracker base URLs; the config's start trackers are
                // added to the same list, and all of them share the ad's start time.
                final List startUrls = new ArrayList();
                for (final Tracker tracker : ((AdRequest)adItem).adResponse.data.trackers) {
                    startUrls.add(tracker.baseUrl);
                }
                for (final Map.Entry<String, Object> entry : ((AdRequest)adItem).adResponse.data.config.entrySet()) {
                    final List urls = new ArrayList();
                    // start trackers fire with the impressions, quartiles at fractions of the ad duration
                    switch (entry.getKey()) {
                        case "firstquartile": {
                            for (final Tracker tracker : (List<Tracker>)entry.getValue()) {
                                urls.add(tracker.baseUrl);
                            }
                            urlsByTime.put((long)(durationMillis / 4 + startMillis), urls);
                            break;
                        }
                        case "midpoint": {
                            for (final Tracker tracker : (List<Tracker>)entry.getValue()) {
                                urls.add(tracker.baseUrl);
                            }
                            urlsByTime.put((long)(durationMillis / 2 + startMillis), urls);
                            break;
                        }
                        case "start": {
                            for (final Tracker tracker : (List<Tracker>)entry.getValue()) {
                                startUrls.add(tracker.baseUrl);
                            }
                            break;
                        }
                        case "thirdquartile": {
                            for (final Tracker tracker : (List<Tracker>)entry.getValue()) {
                                urls.add(tracker.baseUrl);
                            }
                            urlsByTime.put((long)(durationMillis * 3 / 4 + startMillis), urls);
                            break;
                        }
                        case "complete": {
                            for (final Tracker tracker : (List<Tracker>)entry.getValue()) {
                                urls.add(tracker.baseUrl);
                            }
                            urlsByTime.put((long)(startMillis + durationMillis), urls);
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Stored after the config loop so that the list holds every start tracker found
                // there.
                urlsByTime.put((long)startMillis, startUrls);
                schedules.add(new EventSchedule(startMillis, durationMillis, urlsByTime));
            }
        }
        catch (Exception ex) {
            schedules = null;
        }
        // A failed parse or a payload with no ads leaves the scheduler untouched.
        if (schedules != null && schedules.size() != 0) {
            final Iterator<EventSchedule> pastIterator = schedules.iterator();
            // Example: lastStart 30000 with schedule offsets 30000 and 60000 drops the first as
            // already scheduled, and the loop below moves lastStart to 60000.
            if (this.lastStart >= 0L) {
                while (pastIterator.hasNext()) {
                    if (pastIterator.next().offset <= this.lastStart) {
                        pastIterator.remove();
                    }
                }
            }
            final Iterator<EventSchedule> offsetIterator = schedules.iterator();
            while (offsetIterator.hasNext()) {
                final long offset = offsetIterator.next().offset;
                if (offset >= this.lastStart) {
                    this.lastStart = offset;
                }
            }
            if (this.scheduler == null) {
                this.scheduler = new ImpressionTracker(this.clock);
            }
            final ImpressionTracker scheduler = this.scheduler;
            // The pending flush is cancelled before the batches change and is posted again below
            // with the new sorted times.
            scheduler.handler.removeCallbacks(scheduler.flushRunnable);
            final Iterator<EventSchedule> mergeIterator = schedules.iterator();
            while (mergeIterator.hasNext()) {
                for (final Map.Entry timedUrls : mergeIterator.next().urlsByTime.entrySet()) {
                    // When a time already has URLs, the new list gets the old ones appended and
                    // replaces the entry, so the earlier URLs stay scheduled.
                    if (!scheduler.pendingBatches.containsKey(timedUrls.getKey())) {
                        ((Map)scheduler.pendingBatches).put(timedUrls.getKey(), timedUrls.getValue());
                    }
                    else {
                        final List<String> existingUrls = scheduler.pendingBatches.get(timedUrls.getKey());
                        ((List)timedUrls.getValue()).addAll(existingUrls);
                        ((Map)scheduler.pendingBatches).put(timedUrls.getKey(), timedUrls.getValue());
                    }
                }
            }
            // Ascending keys of all pending batches, both merged and older ones, drive the next
            // flush.
            final ArrayList times = new ArrayList(scheduler.pendingBatches.keySet());
            Collections.sort(times);
            scheduler.handler.post(new ScheduleFlushRunnable(scheduler, times));
        }
    }
    
    /**
     * Starts long polling against the host of the given stream URL. Live reporting without a
     * player, an empty URL or a missing CookieManager aborts the call before any state changes;
     * until the stream has set its AISSessionId cookie, the start is tried again each second.
     */
    public void start(final String streamUrl, final AdState adState) {
        // Live reporting needs the player as its clock.
        if (adState.player == null && adState.enabled) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "com.obleno.obfuscated.t0.f", "com.obleno.obfuscated.t0.f" + ": player can not be null for Live Reporting");
            return;
        }
        if (streamUrl == null || streamUrl.isEmpty()) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "com.obleno.obfuscated.t0.f", "com.obleno.obfuscated.t0.f" + ": url can not be null or empty ");
            return;
        }
        if (CookieHandler.getDefault() == null) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "com.obleno.obfuscated.t0.f", "com.obleno.obfuscated.t0.f" + ": default Cookie Handler is not set ");
            return;
        }
        // The default handler must be a CookieManager, otherwise this cast throws
        // ClassCastException.
        final CookieStore cookieStore = ((CookieManager)CookieHandler.getDefault()).getCookieStore();
        final Iterator<HttpCookie> iterator = cookieStore.get(URI.create(streamUrl)).iterator();
        boolean hasSessionCookie = false;
        while (iterator.hasNext()) {
            final HttpCookie httpCookie = iterator.next();
            // Only a non-empty AISSessionId cookie stored for the stream URL counts.
            if ("AISSessionId".equals(httpCookie.getName()) && httpCookie.getValue() != null && !httpCookie.getValue().isEmpty()) {
                hasSessionCookie = true;
            }
        }
        if (!hasSessionCookie) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "com.obleno.obfuscated.t0.f", "com.obleno.obfuscated.t0.f" + ": " + "AISSessionId" + " can not be null or empty ");
            // The stream's first answer may still be on its way; stop() cancels this.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MetadataPoller.this.start(streamUrl, adState);
                }
            }, 1000L);
            return;
        }
        // Clearing state here also drops any start retry still waiting on the handler.
        this.reset();
        this.polling = true;
        this.clock = adState.player;
        this.liveReporting = adState.enabled;
        this.listeners.add(new WeakReference<MetadataListener>(adState.callback));
        final String[] split = streamUrl.split("/");
        if (split.length < 3) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "com.obleno.obfuscated.t0.f", "com.obleno.obfuscated.t0.f" + ": urlString has invalid format");
            return;
        }
        // The cache-buster id is generated once per start, so every request of this session
        // repeats it.
        final String pollUrl = split[0] + "//" + split[2] + "/metadata?type=json&" + "aw_0_1st.cb" + "=" + AdUtils.generateId() + "&longPolling=true" + (this.liveReporting ? "&liveReporting=true" : "");
        (this.pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each round makes one request, handles its status, closes the connection and
                // sleeps, so rounds start at least retryDelay apart.
                while (MetadataPoller.this.polling) {
                    try {
                        final long currentTimeMillis = System.currentTimeMillis();
                        URL url;
                        if (MetadataPoller.this.needsDetails) {
                            url = new URL(pollUrl + "&details=1");
                            Logger.logEvent(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.t0.f", "init", Logger.LogCategory.AUDIO_STREAM_ACCESS, url.toString());
                        }
                        else {
                            url = new URL(pollUrl);
                        }
                        (MetadataPoller.this.connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection())).setRequestProperty("Cache-Control", "no-cache");
                        // Two-minute timeouts leave room for the server to hold a long-poll
                        // request open.
                        MetadataPoller.this.connection.setReadTimeout(120000);
                        MetadataPoller.this.connection.setConnectTimeout(120000);
                        if (MetadataPoller.this.etag != null && !MetadataPoller.this.etag.isEmpty()) {
                            MetadataPoller.this.connection.setRequestProperty("If-None-Match", MetadataPoller.this.etag);
                        }
                        // A 304 tells that nothing changed since the ETag sent, as a 200 without a body.
                        if (MetadataPoller.this.connection.getResponseCode() == HttpURLConnection.HTTP_OK || MetadataPoller.this.connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                            MetadataPoller.this.retryDelay = 1000L;
                            MetadataPoller.this.failureCount = 0;
                            // Only a non-empty body is parsed; an empty one, as a 304 normally
                            // has, also keeps the stored ETag.
                            final String body = AdUtils.readStream(MetadataPoller.this.connection.getInputStream(), 1024, "UTF-8");
                            if (body != null && !body.isEmpty()) {
                                final JSONObject jsonObject = new JSONObject(body);
                                // Without live listeners, metadata and details are skipped, so
                                // needsDetails stays set and the next request asks for details
                                // again.
                                if (MetadataPoller.this.hasActiveListeners()) {
                                    try {
                                        // addMetadata clears what is pending on the main looper, so
                                        // the details are posted after it.
                                        if (jsonObject.has("metadata-list")) {
                                            MetadataPoller.this.addMetadata(jsonObject.getJSONArray("metadata-list"));
                                        }
                                        MetadataPoller.handleDetails(MetadataPoller.this, jsonObject);
                                    }
                                    catch (JSONException ex) {}
                                }
                                if (MetadataPoller.this.liveReporting && jsonObject.has("live-reporting")) {
                                    final String liveReportingData = jsonObject.getString("live-reporting");
                                    // A payload identical to the previous one is not parsed again;
                                    // lastLiveReporting records the latest either way.
                                    if (!liveReportingData.equals(MetadataPoller.this.lastLiveReporting)) {
                                        MetadataPoller.this.parseLiveReporting(new ByteArrayInputStream(Base64.decode(jsonObject.getString("live-reporting"), Base64.DEFAULT)));
                                    }
                                    MetadataPoller.this.lastLiveReporting = liveReportingData;
                                }
                                MetadataPoller.this.etag = MetadataPoller.this.connection.getHeaderField("ETag");
                            }
                        }
                        else if (MetadataPoller.this.connection.getResponseCode() < 500 || MetadataPoller.this.connection.getResponseCode() >= 600) {
                            if (MetadataPoller.this.retryDelay < MetadataPoller.this.maxRetryDelay) {
                                MetadataPoller.this.retryDelay = Math.min(MetadataPoller.this.retryDelay * 2L, MetadataPoller.this.maxRetryDelay);
                            }
                            if (++MetadataPoller.this.failureCount >= MetadataPoller.this.maxFailures) {
                                MetadataPoller.this.stop();
                                return;
                            }
                            if (MetadataPoller.this.connection != null && MetadataPoller.this.connection.getErrorStream() != null) {
                                AdUtils.readStream(MetadataPoller.this.connection.getErrorStream(), 1024, "UTF-8");
                            }
                        }
                        MetadataPoller.this.closeConnection();
                        // Example: with retryDelay 1000, a request that took 300 ms is followed by
                        // a 700 ms sleep, while a long poll held for 30 s goes straight to the
                        // next request.
                        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
                        if (MetadataPoller.this.retryDelay > elapsed) {
                            Thread.sleep(MetadataPoller.this.retryDelay - elapsed);
                        }
                    }
                    catch (IOException e) {
                        MetadataPoller.this.closeConnection();
                    }
                    catch (Throwable t) {
                        MetadataPoller.this.stop();
                        Logger.logEvent(LogLevel.ERRORS, "com.obleno.obfuscated.t0.f", "error", Logger.LogCategory.AUDIO_STREAM_ACCESS, t.getMessage());
                    }
                }
            }
        })).setPriority(Thread.MAX_PRIORITY);
        this.pollThread.setName("com.obleno.MetadataLongPolling");
        this.pollThread.start();
    }
    
    /**
     * Parses start and metadata of each entry, keeps only entries not already accepted, and
     * schedules delivery on the main looper. Example: with lastMetadataStart 5000 and seen ["A"],
     * (4000, "B") and (5000, "A") are dropped, (5000, "B") is kept, and (6000, "A") is kept and
     * resets seen to ["A"].
     */
    public final void addMetadata(final JSONArray jsonArray) throws JSONException {
        for (int i = 0; i <= jsonArray.length() - 1; ++i) {
            final JSONObject object = jsonArray.getJSONObject(i);
            try {
                // start must be a JSON string of digits; a numeric value or bad text throws, and
                // that entry is logged and skipped.
                final long start = Long.parseLong((String)object.get("start"));
                final String metadata = URLDecoder.decode((String)object.get("metadata"), "UTF-8");
                if (start >= this.lastMetadataStart && (start != this.lastMetadataStart || !this.seenMetadata.contains(metadata))) {
                    if (start > this.lastMetadataStart) {
                        this.seenMetadata.clear();
                    }
                    this.lastMetadataStart = start;
                    this.seenMetadata.add(metadata);
                    this.pendingItems.add(new Metadata(null, URLDecoder.decode(metadata, "UTF-8"), start));
                }
            }
            catch (Exception ex) {
                LogHelper.logExceptionMessage(ex, LogHelper.builderOf("com.obleno.obfuscated.t0.f", ": could not add metadataItem with reason: "), LogLevel.ERRORS, "com.obleno.obfuscated.t0.f");
            }
        }
        if (this.pendingItems.size() <= 0) {
            return;
        }
        // With a clock, all queued handler work is replaced by one task that arms dispatchTask for
        // the head item's start time.
        if (this.clock != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (MetadataPoller.this.pendingItems.size() > 0) {
                        MetadataPoller.this.handler.postDelayed(MetadataPoller.this.dispatchTask, MetadataPoller.this.pendingItems.get(0).startTime - MetadataPoller.this.clock.getPosition());
                    }
                }
            });
            return;
        }
        // Without a clock, all pending items go out in one list and the queue is emptied; the copy
        // is taken before the clear so that listeners still receive the items.
        if (this.hasActiveListeners()) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (MetadataPoller.checkListeners(MetadataPoller.this) && MetadataPoller.this.pendingItems.size() > 0) {
                        final ArrayList list = new ArrayList<>(MetadataPoller.this.pendingItems);
                        MetadataPoller.this.pendingItems.clear();
                        MetadataPoller.notifyItems(MetadataPoller.this, list);
                    }
                }
            });
        }
    }
    
    /**
     * Reports whether any listener is still reachable and prunes cleared references along the way;
     * removing while iterating works because the copy-on-write iterator walks a snapshot.
     */
    public final boolean hasActiveListeners() {
        boolean active = false;
        final Iterator<WeakReference<MetadataListener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            final WeakReference<MetadataListener> reference = iterator.next();
            if (reference.get() != null) {
                active = true;
            } else {
                this.listeners.remove(reference);
            }
        }
        return active;
    }
    
    /**
     * Exceptions are swallowed and the fields set to null, so a second call finds nothing to
     * close.
     */
    public final void closeConnection() {
        try {
            if (this.stream != null) {
                this.stream.close();
                this.stream = null;
            }
            if (this.connection != null) {
                this.connection.disconnect();
                this.connection = null;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Clears queued items and dedup state so that a restarted session accepts start times from
     * scratch and asks for the details again.
     */
    public final void reset() {
        // Dropping all handler callbacks cancels dispatchTask, delayed start retries and posted
        // details alike.
        this.handler.removeCallbacksAndMessages(null);
        this.pendingItems.clear();
        this.lastMetadataStart = -1L;
        this.seenMetadata.clear();
        this.lastStart = -1L;
        this.needsDetails = true;
    }
    
    /**
     * Can run on the poll thread itself after too many failures or an unexpected error; clearing
     * polling ends that loop at its next check.
     */
    public void stop() {
        this.polling = false;
        this.closeConnection();
        this.reset();
        // Drops the live-reporting scheduler with its pending batches, so the next session builds
        // a fresh one.
        if (this.scheduler != null) {
            final ImpressionTracker scheduler = this.scheduler;
            scheduler.handler.removeCallbacks(scheduler.flushRunnable);
            scheduler.pendingBatches.clear();
            this.scheduler = null;
        }
        Logger.logEvent(LogLevel.INFORMATIONAL, "f", "stopping", Logger.LogCategory.AUDIO_STREAM_ACCESS);
    }
}
