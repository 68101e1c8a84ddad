package sg.vallavio.adwizz;

import sg.vallavio.common.data.UserProfile;

/**
 * What an ad request of the app names: the ad server, the product, the player, the listener's
 * position (NaN when unknown), the ad zone (null when there is none) and the signed-in listener's
 * profile (null when nobody signed in).
 */
public class OblenoConfiguration {

    private final String adServerUrl;
    private final String productId;
    private final String playerId;
    /**
     * NaN marks an unknown position, not 0, since 0,0 is a real place.
     */
    private final double latitude;
    private final double longitude;
    /**
     * Null when the product has no zones.
     */
    private final String zoneId;
    /**
     * Taken from the stored profiles by product id.
     */
    private final UserProfile userProfile;

    public OblenoConfiguration(String adServerUrl, String productId, String playerId, double latitude,
                               double longitude, String zoneId, UserProfile userProfile) {
        this.adServerUrl = adServerUrl;
        this.productId = productId;
        this.playerId = playerId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoneId = zoneId;
        this.userProfile = userProfile;
    }

    public String getAdServerUrl() {
        return adServerUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getZoneId() {
        return zoneId;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }
}
