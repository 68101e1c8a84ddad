package app.ads.geo;

// marker type for the receiver of geo activation results
public interface GeoMarker{
}
