/*
 * Plain holder of request settings: text fields default to empty strings, adSlots to null and the
 * numeric limits to zero, while format starts as VAST, protocolVersion as the text of V20 and
 * timeoutMs at 10000 ms. ProtocolVersion ties each version to its text, so the string field can be
 * mapped back to a constant.
 */
package app.ads.api.model;

import java.util.List;

/**
 * What a client-side ad request asks for: zone, protocol and targeting. Text fields left empty are
 * not sent.
 */
public class AdRequestInfo {

    public enum AdFormat { VAST, DAAST }

    public enum ProtocolVersion {
        V40("4.0"), V10("1.0"), V30("3.0"), V20("2.0");

        public final String value;

        ProtocolVersion(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match on the text: "3.0" gives V30, while "3" or null gives null,
         * so callers must handle an unknown version.
         */
        public static ProtocolVersion fromValue(String value) {
            for (ProtocolVersion version : values()) {
                if (version.value.equals(value)) {
                    return version;
                }
            }
            return null;
        }
    }

    public AdFormat format = AdFormat.VAST;
    /**
     * Held as text rather than as the enum; fromValue turns it back.
     */
    public String protocolVersion = ProtocolVersion.V20.value;
    public String zoneId = "";
    public String zoneAlias = "";
    public List<AdSlotEntry> adSlots;
    public String referrer = "";
    public String tags = "";
    public String companionZones = "";
    public String companionZonesAlias = "";
    public String extraParams = "";
    public String profileId = "";
    public String companionType = "";
    public String bcat = "";
    public String icat = "";
    public String userAgent = "";
    public String pageUrl = "";
    public String ip = "";
    public String region = "";
    public String city = "";
    public String postalCode = "";
    public String dma = "";
    public String areaCode = "";
    public String continent = "";
    public String subregion = "";
    public String country = "";
    public String age = "";
    public String gender = "";
    public Object protocolAnswer;
    public int timeoutMs = 10000;
    public int maxDuration;
    public int maxAds;
    public int volume;
}
