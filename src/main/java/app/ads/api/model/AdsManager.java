/*
 * Single client-side entry point: requestAds reports ads or an error through its callback.
 */
package app.ads.api.model;

import app.ads.api.model.callback.AdsCallback;

/**
 * Client-side ad requests.
 */
public interface AdsManager {
    void requestAds(AdRequestInfo adRequestInfo, AdsCallback callback);
}
