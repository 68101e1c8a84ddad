package app.ads.api.model.callback;

import app.ads.api.model.AdItem;
import app.audio.ads.SdkError;

/**
 * Result of an ad request for one ad: the first ad, or the error.
 */
public interface AdItemCallback {
    void onAdLoaded(AdItem ad);

    /**
     * Takes the SDK's error type rather than an exception.
     */
    void onError(SdkError error);
}
