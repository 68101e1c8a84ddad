package app.ads.api.model.callback;

import java.util.ArrayList;

import app.ads.api.model.AdItem;
import app.audio.ads.SdkError;

/**
 * Result of an ad request: the ads, or the error.
 */
public interface AdsCallback {
    /**
     * Takes a concrete ArrayList, so callers must pass that type.
     */
    void onAdsLoaded(ArrayList<AdItem> ads);

    void onError(SdkError error);
}
