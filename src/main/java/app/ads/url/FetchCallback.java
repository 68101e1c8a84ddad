package app.ads.url;

/**
 * Marker type. deliverResult casts every listener to OblenoCompanionView.FetchListener.
 */
public interface FetchCallback {
}
