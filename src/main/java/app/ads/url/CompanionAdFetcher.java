/*
 * Downloads one companion ad resource in the background and hands the result to a companion view
 * on the main thread. fetch sets up a task and runs it on AudioAdSdk.maxPriorityWrapper.
 * doInBackground reads the body as a Bitmap when contentType mentions "image", and as UTF-8 text
 * otherwise, then wraps it in a FetchResult. Every path ends in deliverResult, with status -2 for
 * a socket timeout and -100 for any other failure, and then releases the connection through
 * cancel().
 */
package app.ads.url;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obleno.sdk.companionView.OblenoCompanionView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Executor;

import app.ads.companion.FetchResultRunnable;
import app.ads.tracking.CompanionBannerManager;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

public class CompanionAdFetcher extends AsyncTask<String, Void, Void> {
    public static final String TAG = CompanionAdFetcher.class.getSimpleName();
    public FetchCallback callback;
    /**
     * Kept so that cancel() can disconnect it; it is null before the request starts and again
     * after it finishes.
     */
    public HttpURLConnection connection;
    public String contentType;

    /**
     * Called from the worker thread. The callback must be an OblenoCompanionView.FetchListener, or
     * the cast throws. A field on its enclosing view is cleared before the result is posted. With
     * no callback, or once the task is cancelled, the result is dropped.
     */
    public final void deliverResult(CompanionAdFetcher.FetchResult result) {
        FetchCallback listener = this.callback;
        if (listener != null && !isCancelled()) {
            OblenoCompanionView.FetchListener companionView = (OblenoCompanionView.FetchListener) listener;
            companionView.owner.fetcher = null;
            new Handler(Looper.getMainLooper()).post(new FetchResultRunnable(companionView, result));
        }
    }

    /**
     * The url is fetched as contentType. The task is returned so the caller can cancel() it
     * while it runs.
     */
    public static CompanionAdFetcher fetch(String contentType, FetchCallback listener, String url) {
        Executor executor = AudioAdSdk.maxPriorityWrapper;
        CompanionAdFetcher companionAdFetcher = new CompanionAdFetcher();
        companionAdFetcher.contentType = contentType;
        companionAdFetcher.callback = listener;
        companionAdFetcher.executeOnExecutor(executor, new String[]{url});
        return companionAdFetcher;
    }

    /**
     * Only disconnects the connection. It is a separate overload from AsyncTask.cancel(boolean)
     * and does not set isCancelled(), so deliverResult still delivers the failure that follows.
     */
    public synchronized void cancel() {
        if (this.connection != null) {
            this.connection.disconnect();
            this.connection = null;
        }
    }

    @Override
    public Void doInBackground(String... urls) {
        try {
            String url = urls[0];
            this.connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            // refreshInterval, in milliseconds, bounds both the connect and each read.
            this.connection.setReadTimeout(CompanionBannerManager.refreshInterval);
            this.connection.setConnectTimeout(CompanionBannerManager.refreshInterval);
            // getInputStream throws for error statuses such as 404, so those reach the Throwable
            // branch and report -100 instead of the real code.
            int responseCode = this.connection.getResponseCode();
            String contentEncoding = this.connection.getContentEncoding();
            InputStream responseInputStream = this.connection.getInputStream();
            // A case-insensitive "image" match, such as "image/png", decodes a Bitmap, which is
            // null if the bytes are not an image. A null or other contentType reads text.
            Object result = (this.contentType != null && this.contentType.toLowerCase(Locale.ROOT).contains("image")) ? BitmapFactory.decodeStream(responseInputStream) : AdUtils.readStream(responseInputStream, 1024, "UTF-8");
            deliverResult(new FetchResult(responseCode, result, this.contentType, contentEncoding));
            return null;
        } catch (SocketTimeoutException e) {
            Logger.log(LogLevel.ERRORS, TAG, "Timeout=" + CompanionBannerManager.refreshInterval + " TimeoutException = " + e.getMessage());
            // -2 lets the listener tell a timeout apart from the other failures, which use -100.
            deliverResult(new FetchResult(-2, "", "", ""));
            return null;
        } catch (MalformedURLException e) {
            Logger.logEvent(LogLevel.ERRORS, TAG, "companion_ad_fetcher", Logger.LogCategory.FETCHING_ADS, "bad url request");
            deliverResult(new FetchResult(-100, "", "", ""));
            return null;
        } catch (Throwable e) {
            Logger.log(LogLevel.ERRORS, TAG, "Exception type: " + e.getClass().getSimpleName() + " with message: " + e.getMessage());
            deliverResult(new FetchResult(-100, "", "", ""));
            return null;
        } finally {
            // Runs after deliverResult on every path and releases the connection.
            cancel();
        }
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its fetcher. On failure,
     * body, contentType and contentEncoding are empty strings.
     */
    public class FetchResult {
        public Object body;
        public String contentEncoding;
        public String contentType;
        public int statusCode;

        public FetchResult(int statusCode, Object body, String contentType, String contentEncoding) {
            this.statusCode = statusCode;
            this.body = body;
            this.contentType = contentType;
            this.contentEncoding = contentEncoding;
        }
    }
}
