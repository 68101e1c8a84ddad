package app.ads.geo;

// receiver of the dynamic geo activation settings
public interface GeoMarker{
    void activateDynamicGeo(GeoConfig geoConfig);
}
