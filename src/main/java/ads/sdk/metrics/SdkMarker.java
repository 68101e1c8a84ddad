package ads.sdk.metrics;

/**
 * Marker interface.
 */
public interface SdkMarker {
}
