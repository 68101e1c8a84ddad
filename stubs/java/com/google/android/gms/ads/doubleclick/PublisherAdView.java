package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for Google Ad Manager's banner view (ads are not rebuilt): an empty frame where the
 * banner goes. A load answers on the main thread, as the real view does, from the network's
 * inventory (see PublisherInterstitialAd): loaded when the ad unit has a creative, else failed
 * with no fill.
 */
public class PublisherAdView extends FrameLayout {

    private String adUnitId;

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
            if (PublisherInterstitialAd.inventory().containsKey(adUnitId)) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError(PublisherInterstitialAd.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }
}
