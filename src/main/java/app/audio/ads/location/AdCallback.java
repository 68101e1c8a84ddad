package app.audio.ads.location;

import android.location.Location;

/**
 * Told of each location the SDK receives.
 */
public interface AdCallback {
    void onLocationChanged(Location location);
}
