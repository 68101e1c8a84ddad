package app.ads.url;

/**
 * Marker type. deliverResult casts every listener to OblenoCompanionView.e.
 */
public interface FetchCallback {
}
