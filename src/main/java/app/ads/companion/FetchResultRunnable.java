/*
 * Binds one companion fetch result to its listener so that delivery can be posted as a task; run
 * only passes the stored result to that listener.
 */
package app.ads.companion;

import com.obleno.sdk.companionView.OblenoCompanionView;

import app.ads.url.CompanionAdFetcher;

/**
 * Hands a fetched companion to its view on the main thread.
 */
public class FetchResultRunnable implements Runnable {
    public final OblenoCompanionView.FetchListener callback;
    public final CompanionAdFetcher.FetchResult result;

    public FetchResultRunnable(OblenoCompanionView.FetchListener callback, CompanionAdFetcher.FetchResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onResult(result);
    }
}
