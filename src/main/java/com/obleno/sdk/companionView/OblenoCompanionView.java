package com.obleno.sdk.companionView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.net.HttpURLConnection;

import app.ads.media.CompanionAd;
import app.ads.url.CompanionAdFetcher;
import app.ads.url.FetchCallback;
import app.audio.ads.AudioAdSdk;
import obleno.sdk.model.AdMetadata;

/**
 * Shows the companion banner of the current audio ad in a WebView, loaded from the ad server's
 * companion URL or from the ad's own resource; falls back to the zone's companion.
 */
public class OblenoCompanionView extends FrameLayout {
    public CompanionAdFetcher fetcher;
    public OblenoCompanionListener listener;
    public String url;
    /**
     * Tried once when url gives no companion. The fallback's own load has none, so fallbacks never
     * chain.
     */
    public String fallbackUrl;

    public OblenoCompanionView(Context context) {
        super(context);
    }

    public OblenoCompanionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompanionListener(OblenoCompanionListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the URL, or the fallback when the URL gives no companion. A fetch still running is
     * cancelled and ends without a result. The running fetch is read once: its own thread clears
     * the field when it delivers.
     */
    public void load(String url, String fallbackUrl) {
        this.url = url;
        this.fallbackUrl = fallbackUrl;
        CompanionAdFetcher running = fetcher;
        if (running != null) {
            running.cancel(true);
            running.cancel();
        }
        // A null url drops the fetcher and loads nothing; the listener is not told.
        fetcher = url != null ? CompanionAdFetcher.fetch("text/html", new FetchListener(), url) : null;
    }

    /**
     * Loads the zone's companion on a refresh.
     */
    public void refresh(String zoneUrl) {
        load(zoneUrl, null);
    }

    /**
     * Shows the ad's own companion resource: its HTML at once, a URL through the fetcher.
     */
    public void loadAd(AdMetadata ad, String fallbackZoneUrl) {
        CompanionAd banner = ad.getCompanionBanner();
        // An HTML resource carries its markup in resourceUrl itself, so it is shown without a
        // fetch.
        if (banner.adData == CompanionAd.ResourceType.HTML_RESOURCE) {
            show(banner.resourceUrl);
        } else {
            load(banner.resourceUrl, fallbackZoneUrl);
        }
    }

    /**
     * Loads the current companion again.
     */
    public void reload() {
        load(url, fallbackUrl);
    }

    /**
     * An activity was resumed: a view outside the resumed activity's window is out of context,
     * one in it loads its companion again, as the one shown may be out of date.
     */
    public void onForeground() {
        Activity resumed = AudioAdSdk.instance.interactiveController.activityProvider.activity;
        // Matching the decor view with this view's root tells whether the view is attached in the
        // resumed activity's window.
        if (resumed == null || resumed.getWindow().getDecorView() != getRootView()) {
            if (listener != null) {
                listener.onCompanionViewOutOfContext(this);
            }
        } else {
            reload();
        }
    }

    public void show(String html) {
        // Reuses the first child when it is a WebView, so repeated shows replace the content
        // instead of stacking views.
        WebView webView = getChildCount() > 0 && getChildAt(0) instanceof WebView ? (WebView) getChildAt(0) : new WebView(getContext());
        // Only a newly created WebView has no parent; it is added to fill this layout.
        if (webView.getParent() == null) {
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The current url is the base, so relative links in the markup resolve against it.
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
        if (listener != null) {
            listener.onCompanionViewDidDisplayAd(this);
        }
    }

    /**
     * Receives what the fetcher loaded, on the main thread.
     */
    public class FetchListener implements FetchCallback {
        public final OblenoCompanionView owner = OblenoCompanionView.this;

        public void onResult(CompanionAdFetcher.FetchResult result) {
            // Only a 200 with a non-empty string body counts as a companion; anything else tries
            // the fallback.
            if (result.statusCode == HttpURLConnection.HTTP_OK && result.body instanceof String && !((String) result.body).isEmpty()) {
                show((String) result.body);
            } else if (fallbackUrl != null) {
                // Loaded with no fallback of its own, so a second failure reaches the listener.
                load(fallbackUrl, null);
            } else if (listener != null) {
                // After a fallback was tried, url is the fallback's URL.
                listener.onCompanionViewDidFailToDisplay(owner, "companion status " + result.statusCode, url);
            }
        }
    }
}
