package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener (ads are not rebuilt): what an ad tells of its load.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
