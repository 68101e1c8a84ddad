package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Ad Manager's banner view (ads are not rebuilt): an empty frame where the
 * banner goes. A load answers on the main thread, as the real view does: loaded for a set ad unit
 * id, failed as an invalid request (code 1) for an empty one.
 */
public class PublisherAdView extends FrameLayout {

    private String adUnitId = "";

    private AdListener adListener = new AdListener() {
    };

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        post(() -> {
            if (adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: no ad unit id"));
            } else {
                adListener.onAdLoaded();
            }
        });
    }
}
