/*
 * Fires ad tracking pixels. Each request opens an HttpURLConnection wrapped by Firebase
 * Performance instrumentation, reads only the response code and disconnects. A Tracker instance
 * holds a base URL that still contains placeholders. For some events, track fills in click and
 * playback values, then applies AdUtils.replaceMacros and stores the result in currentUrl. It then
 * logs start, load, finish or error events whose info maps copy that field. The static
 * sendInBackground path needs no instance, runs on the SDK's max-priority executor, and hands any
 * URL that did not answer 200 to the impression tracker's queue.
 */
package app.ads.response2;

import app.audio.ads.AudioAdSdk;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;
import app.ads.url.AdUtils;
import app.ads.util.LogHelper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One instance per tracking URL; the same instance can be tracked many times, and each call
 * overwrites currentUrl.
 */
public class Tracker {

    /**
     * URL built by the most recent track call after all substitution; it is null until the first
     * call with a non-empty base URL and keeps its last value between calls.
     */
    public String currentUrl;
    /**
     * Configured tracking URL with line breaks removed and placeholders still in place; track
     * reads it but never rewrites it.
     */
    public String baseUrl;

    public int retryCount = 0;
    /**
     * Only echoed in the constructor's log line within this class.
     */
    public String trackerId;

    /**
     * Constructor for tracker.
     */
    public Tracker(String url, String id) {
        this.baseUrl = AdUtils.stripNewlines(url);
        this.trackerId = id;
        String logTag = "h";
        LogLevel logLevel = LogLevel.INFORMATIONAL;
        Logger.log(logLevel, logTag, "new tracker " + this + ": url=" + this.baseUrl + " id=" + this.trackerId);
    }

    /**
     * executes the track request for the given url on the executor
     */
    public static void sendInBackground(final String baseUrl) {
        try {
            // The whole request runs on the executor, so this method returns at once; if execute
            // itself throws, the exception is logged below and the URL is neither sent nor queued.
            AudioAdSdk.maxPriorityWrapper.execute(new Runnable() {
                @Override
                public void run() {

                    String logTag = getLogTag();
                    LogLevel logLevel = LogLevel.INFORMATIONAL;
                    Logger.log(logLevel, logTag, LogHelper.newBuilder(" executing track event:base url=").append(baseUrl).toString());

                    if (AdUtils.isNotEmpty(baseUrl)) {

                        URL url = null;
                        HttpURLConnection urlConnection = null;
                        // Only the shared macro replacement is applied here; the click, volume and
                        // display-time substitution done in track is not.
                        String decoratedUrl = AdUtils.replaceMacros(baseUrl);
                        Logger.log(logLevel, "com.obleno.obfuscated.o.h", "decorated url=" + decoratedUrl);

                        try {
                            // A URL that fails to parse leaves url null, which skips both the
                            // connection and the requeue below, so the request is dropped after
                            // logging.
                            url = new URL(decoratedUrl);
                        } catch (Exception e) {
                            LogLevel errorLevel = LogLevel.ERRORS;
                            String errorTag = "com.obleno.obfuscated.o.h";
                            StringBuilder sb = new StringBuilder();
                            LogHelper.appendExceptionName(e, sb, "::");
                            LogHelper.logExceptionMessage(e, sb, errorLevel, errorTag);
                        }
                        if (url != null) {
                            try {
                                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                                // The read timeout is 30 000 ms, and redirects are followed, so a
                                // redirect chain that ends in 200 counts as success.
                                urlConnection.setReadTimeout(30000);
                                urlConnection.setInstanceFollowRedirects(true);

                            } catch (IOException e) {
                                LogLevel errorLevel = LogLevel.ERRORS;
                                String errorTag = "com.obleno.obfuscated.o.h";
                                Logger.log(errorLevel, errorTag, LogHelper.newBuilder("HttpURLConnection IOException::").append(e.getMessage()).toString());

                            } catch (Exception e) {
                                LogLevel errorLevel = LogLevel.ERRORS;
                                String errorTag = "com.obleno.obfuscated.o.h";
                                LogHelper.logExceptionMessage(e, LogHelper.newBuilder("HttpURLConnection Exception::"), errorLevel, errorTag);
                            }
                        }
                        if (urlConnection != null) {
                            // Starts at 0, so a failed getResponseCode leaves it at 0, which still
                            // counts as non-200 and triggers the requeue.
                            int responseCode = 0;
                            try {
                                responseCode = urlConnection.getResponseCode();
                                Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.o.h", "Response:" + responseCode + " on:" + decoratedUrl);
                            } catch (IOException e) {

                                Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.o.h", "IOException::response code=" + responseCode + " url:" + decoratedUrl + " error message:" + e.getMessage());

                            } catch (Exception e) {
                                Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.o.h", "Exception urlConnection.getResponseCode() ::response code=" + responseCode + " error message:" + e.getMessage());
                            } finally {
                                // Disconnect runs whether or not the code was read, and before the
                                // requeue decision.
                                urlConnection.disconnect();
                            }
                            // A refused or unanswered pixel goes to the impression queue, which
                            // resends it.
                            if (responseCode != HttpURLConnection.HTTP_OK) {
                                AudioAdSdk.instance.impressionTracker.sender.enqueue(url);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logExceptionText(e, LogHelper.newBuilder("execute exception:"), LogLevel.ERRORS, "com.obleno.obfuscated.o.h");
        }
    }

    public static String getLogTag() {
        return "h";
    }

    /**
     * Sends the tracking request for the given event.
     */

    public boolean track(TrackingEvent event) {

        String eventName = event.eventName;
        LogLevel logLevel = LogLevel.INFORMATIONAL;
        String logTag = "com.obleno.obfuscated.o.h";
        URL url = null;
        String responseMessage = "";

        Logger.log(logLevel, logTag, eventName + " executing track event:" + "base url=" + baseUrl);

        // An empty base URL is the only case that returns false; parse, connection and HTTP
        // failures are logged and still return true.
        if (AdUtils.isNotEmpty(baseUrl)) {

            // currentUrl is set before any branch, so the info maps built later copy the URL that
            // is actually requested.
            currentUrl = baseUrl;

            // Only these two event names get the click and playback placeholders; every other
            // event goes straight to replaceMacros.
            if ("AdReport".equals(eventName) || "AdCustomClick".equals(eventName)) {
                ClickInfo clickInfo = event.clickInfo;
                Logger.log(logLevel, "com.obleno.obfuscated.o.h", baseUrl + "::" + clickInfo);

                // For these two events volume, display time and paused are always substituted as
                // 100, 0 and true.
                int volume = 100;
                long displayTime = 0;
                boolean paused = true;

                // Each pattern matches the bracket or brace form case-insensitively; for example,
                // ?v={VOLUME}&p=[paused] becomes ?v=100&p=true.
                String decoratedUrl = baseUrl.replaceAll("(?i:\\[volume\\]|\\{volume\\})", volume + "");
                decoratedUrl = decoratedUrl.replaceAll("(?i:\\[displayTime\\]|\\{displayTime\\})", displayTime + "");
                decoratedUrl = decoratedUrl.replaceAll("(?i:\\[paused\\]|\\{paused\\})", paused + "");

                // A null clickInfo skips all three click placeholders, and a negative value leaves
                // its own placeholder untouched here; for example, clickX 12 with clickY -1 turns
                // x=[clickX]&y=[clickY] into x=12&y=[clickY].
                if (clickInfo != null && clickInfo.deltaTime > -1) {
                    decoratedUrl = decoratedUrl.replaceAll("(?i:\\[deltatime\\]|\\{deltatime\\})", clickInfo.deltaTime + "");
                }

                if (clickInfo != null && clickInfo.clickX > -1) {
                    decoratedUrl = decoratedUrl.replaceAll("(?i:\\[clickx\\]|\\{clickx\\})", clickInfo.clickX + "");
                }

                if (clickInfo != null && clickInfo.clickY > -1) {
                    decoratedUrl = decoratedUrl.replaceAll("(?i:\\[clicky\\]|\\{clicky\\})", clickInfo.clickY + "");
                }

                currentUrl = decoratedUrl;
            }

            // Runs for every event, including the click-filled URL, so the shared macros are
            // filled last.
            currentUrl = AdUtils.replaceMacros(currentUrl);
            Logger.log(logLevel, "com.obleno.obfuscated.o.h", LogHelper.newBuilder("decorated url=").append(currentUrl).toString());

            try {
                // On a parse failure url stays null, so no connection, load, finish or failed
                // event follows; only the MalformedURLException case logs an event, carrying
                // TrackerStartInfo.
                url = new URL(currentUrl);
            } catch (MalformedURLException e) {
                Logger.logEvent(LogLevel.ERRORS,
                        "com.obleno.obfuscated.o.h",
                        "trackLoaderLoading", Logger.LogCategory.REPORTING_ADS,
                        LogHelper.newBuilder("MalformedURLException::").append(e.getMessage()).toString(),
                        new TrackerStartInfo(this));
            } catch (Exception e) {
                LogLevel errorLevel = LogLevel.ERRORS;
                LogHelper.logExceptionMessage(e, LogHelper.newBuilder("Exception::"), errorLevel, "com.obleno.obfuscated.o.h");
            }

            HttpURLConnection urlConnection = null;
            if (url != null) {
                try {
                    // A failure here leaves urlConnection null, and the call ends without a load
                    // or failed event.
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setReadTimeout(30000);
                    urlConnection.setInstanceFollowRedirects(true);

                } catch (IOException e) {
                    Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.o.h",
                            LogHelper.newBuilder("HttpURLConnection IOException::").append(e.getMessage()).toString());
                } catch (Exception e) {
                    LogHelper.logExceptionMessage(e, LogHelper.newBuilder("HttpURLConnection Exception::"),
                            LogLevel.ERRORS, "com.obleno.obfuscated.o.h");
                }

            }
            if (urlConnection != null) {
                // Taken just before the request, so the duration in the finish and error maps
                // spans from here until that map is built.
                long startTime = System.currentTimeMillis();
                Logger.logEvent(LogLevel.NETWORK_REQUESTS, "com.obleno.obfuscated.o.h", "trackLoaderLoading",
                        Logger.LogCategory.REPORTING_ADS, "OblenoTrackLoader -> load URL", new TrackerLoadInfo(this));
                int responseCode = 0;
                try {
                    // getResponseCode performs the request; the response body is never read.
                    responseCode = urlConnection.getResponseCode();
                    Logger.log(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.o.h", "Response:" + responseCode + " on:" + currentUrl);
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        Logger.logEvent(LogLevel.NETWORK_REQUESTS, "com.obleno.obfuscated.o.h", "trackLoaderFinished",
                                Logger.LogCategory.REPORTING_ADS, "connectionDidFinishLoading", new TrackerFinishInfo(this, startTime));
                    } else {
                        // For example, a 404 gives the message "response code= 404", which the
                        // finally block reports.
                        responseMessage = "response code= " + responseCode;
                    }
                } catch (IOException e) {
                    responseMessage = "IOException::response code= " + responseCode + " url: " + currentUrl + " error message: " + e.getMessage();
                    Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.o.h", responseMessage);

                } catch (Exception e) {
                    responseMessage = "Exception urlConnection.getResponseCode() ::response code= " + responseCode + " error message: " + e.getMessage();
                    Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.o.h", responseMessage);
                } finally {
                    // Runs for non-200 answers and for exceptions, where responseCode is still 0,
                    // so each failed request yields one trackLoaderFailed event.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Logger.logEvent(LogLevel.ERRORS, "com.obleno.obfuscated.o.h", "trackLoaderFailed",
                                Logger.LogCategory.REPORTING_ADS, responseMessage, new TrackerErrorInfo(this, startTime, responseCode));
                    }
                    urlConnection.disconnect();
                }
            }
            return true;
        } else {
            // The event carries no info map in this branch.
            Logger.logEvent(LogLevel.ERRORS, "com.obleno.obfuscated.o.h", "trackLoaderLoading",
                    Logger.LogCategory.REPORTING_ADS, LogHelper.newBuilder("MalformedURLException:: empty url for event: ").append(event.eventName).toString());
            return false;
        }
    }
}
