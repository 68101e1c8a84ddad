package com.google.android.gms.ads;

/**
 * Stand-in for Google Ad Manager's ad listener (play-services-ads): what an ad tells its owner.
 * Each callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
