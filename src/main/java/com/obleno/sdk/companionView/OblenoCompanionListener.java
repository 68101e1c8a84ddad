/*
 * Callbacks from a companion view: after it shows HTML, when loading fails with no fallback left,
 * and when it sits outside the resumed activity.
 */
package com.obleno.sdk.companionView;

/**
 * Told what a companion view shows.
 */
public interface OblenoCompanionListener {
    void onCompanionViewDidDisplayAd(OblenoCompanionView companionView);

    void onCompanionViewDidFailToDisplay(OblenoCompanionView companionView, String errorDescription, String failingUrl);

    void onCompanionViewOutOfContext(OblenoCompanionView companionView);
}
