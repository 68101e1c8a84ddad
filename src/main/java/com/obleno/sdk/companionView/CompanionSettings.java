package com.obleno.sdk.companionView;

/**
 * Companion settings: the zone id for ads that name none, the zone id of the refreshed companion,
 * whether to refresh periodically, and how long (ms) a companion stays after its ad;
 * Long.MAX_VALUE keeps it.
 */
public class CompanionSettings {
    public String defaultZoneId;
    public String refreshZoneId;
    public boolean periodicRefresh;
    /**
     * Adding this to a time overflows when it holds Long.MAX_VALUE, the keep value.
     */
    public long keepMillis;
}
