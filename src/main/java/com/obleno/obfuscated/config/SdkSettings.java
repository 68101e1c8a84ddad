/*
 * Holds the SDK's runtime settings in one shared instance, filled from two sources. load reads
 * every value from app-private shared preferences, using built-in defaults for keys never written.
 * requestZeroconf fetches an XML document over HTTP on a background executor and passes it to
 * parseZeroconfXml, which copies each recognised element into both the fields and the preferences.
 * Both paths finish with clampSettings, which bounds the numeric values. Four XML blocks are kept
 * in preferences as serialized strings and parsed on demand by getters, two of which cache their
 * result until the next load, so load must run before those getters or a network update because
 * both dereference the preferences field.
 */
package com.obleno.obfuscated.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.ad.event.InteractionType;
import app.sdk.ads.format.DataFormat;
import app.ads.geo.GeoConfig;
import f.a.a.sensors.DefaultSensors;
import f.a.a.sensors.SensorEntry;
import app.ads.session.InteractionConfig;
import app.ads.session.InteractionList;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.ads.util.LogHelper;
import app.audio.ads.AudioAdSdk;
import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

public class SdkSettings {
    /**
     * Created lazily by getInstance and shared by all callers, so load and parseZeroconfXml change
     * state that every holder of the instance sees.
     */
    public static SdkSettings instance;
    public String metricsUrl;
    /**
     * Cache for getDetectionInfos: null means not parsed yet. load resets it to null, while
     * parseZeroconfXml does not, so newly stored XML is only parsed after the next load.
     */
    public List<InteractionConfig> detectionInfos;
    /**
     * Cache for getSensorInfos with the same rules: null until first use, reset by load, and left
     * untouched by parseZeroconfXml.
     */
    public List<SensorEntry> sensorInfos;
    /**
     * Opened anew by each parseZeroconfXml run that gets past its size and parser checks. Every
     * put of that run is written together by the single apply at its end.
     */
    public SharedPreferences.Editor preferencesEditor;
    public SharedPreferences preferences;
    public boolean interactiveAdsEnabled;
    public boolean interactiveAdsGrserviceEnabledForNativeShake;
    public boolean sonarSelfDeclaredEnabled;
    public boolean sonarTrackingEnabled;
    public long sonarTrackingInterval;
    public boolean geolocationEnabled;
    public boolean metricsEnabled;
    public int fallbackRefreshInterval;
    public int timeoutCompanionRequest;
    public int impressionRequestsTimeout;
    public int uniqueHostImpressionRequestIntervalMs;
    public int impressionRequestsMaxIntervalMs;
    public int impressionRequestsQueueByteSize;
    public int impressionRequestsMaxAgeHours;
    public int maxWrapperRedirects;
    public int gpsDecimalNumbers;
    public long gpsUpdateInterval;
    public boolean sonarEnabled;
    public String sonarBaseUrl;
    public boolean sonarProfileEnabled;
    public long sonarDynamicUploadInterval;
    public long sonarPollingInterval;
    public long sonarPollingAdBreakInterval;
    public long sonarDynamicCollectTime;
    public long sonarDynamicCheckInterval;
    /**
     * Neither load nor parseZeroconfXml sets this, so after clampSettings a fresh instance holds
     * 1.0, because Math.max(1.0, Math.min(10000.0, 0.0)) is 1.0.
     */
    public float sonarSampleRate;
    /**
     * Not null after any clampSettings call, since a null value is replaced with JSON there.
     */
    public DataFormat globalDataFormat;
    /**
     * May stay null: load passes a null default for it and clampSettings has no fallback, so the
     * final log in parseZeroconfXml prints "null" for it.
     */
    public DataFormat dynamicDataFormat;

    /**
     * Drives parseZeroconfXml: each entry is looked up as an XML tag name, in this order. A tag
     * that is present is handled only if a matching branch exists in the if-chain.
     */
    public final String[] settingKeys = new String[]{"sdk-monitoring-settings", "sdk-interactive-ads-enabled", "sdk-interactive-ads-variables", "sdk-interactive-ads-grservice-enabled-for-native-shake", "sdk-sonar-enabled", "sdk-metrics-enabled", "sdk-metrics-url", "sdk-geolocation-enabled", "sdk-fallback-refresh-interval", "sdk-timeout-companion-request", "sdk-impression-requests-timeout", "sdk-unique-host-impression-request-interval-ms", "sdk-impression-requests-max-interval-ms", "sdk-impression-requests-queue-byte-size", "sdk-impression-requests-max-age-hours", "sdk-sonar-dynamic-upload-interval", "sdk-sonar-polling-interval", "sdk-sonar-polling-ad-break-interval", "sdk-sonar-dynamic-collect-time", "sdk-sonar-dynamic-check-interval", "sdk-sonar-base-url", "sdk-sonar-profile-enabled", "sdk-sonar-self-declared-enabled", "sdk-sonar-tracking-enabled", "sdk-sonar-tracking-interval", "sdk-sonar-sensors", "sdk-max-wrapper-redirects", "sdk-gps-decimal-numbers", "sdk-enable-dfp-support", "sdk-gps-update-interval", "sdk-sonar-global-data-format", "sdk-sonar-dynamic-data-format", "sdk-sonar-applist-collection", "sdk-dynamic-geo-activation"};

    /**
     * Static and public, so it is shared by every instance. When it is null at request time,
     * requestZeroconf assigns the default and also adds a trailing slash if missing, writing the
     * result back here.
     */
    public static String zeroconfBaseUrl;

    /**
     * The first call creates the instance with every field at its Java default. Those values only
     * become meaningful after load, or after a zero-config response has been applied.
     */
    public static SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }

    /**
     * Reads every setting from the "OblenoSDKPrefs" preferences, falling back to built-in
     * defaults, then clamps them. It must run before any getter that uses preferences, since those
     * would otherwise hit a null field.
     */
    public void load(Context context) {
        // Every later read, and every write made through preferencesEditor, goes to this one
        // preferences file.
        this.preferences = context.getSharedPreferences("OblenoSDKPrefs", Context.MODE_PRIVATE);


        // Each call supplies the value used when the key was never stored. This is the case before
        // any zero-config response has been saved, since parseZeroconfXml is the only code here
        // that writes these keys.
        this.interactiveAdsEnabled = this.preferences.getBoolean("sdk-interactive-ads-enabled", true);
        this.interactiveAdsGrserviceEnabledForNativeShake = this.preferences.getBoolean("sdk-interactive-ads-grservice-enabled-for-native-shake", false);
        this.geolocationEnabled = this.preferences.getBoolean("sdk-geolocation-enabled", true);
        this.metricsEnabled = this.preferences.getBoolean("sdk-metrics-enabled", false);
        this.metricsUrl = this.preferences.getString("sdk-metrics-url", "http://metricsupdater.obleno.com/metrics/sdk_update");
        this.fallbackRefreshInterval = this.preferences.getInt("sdk-fallback-refresh-interval", 30000);
        this.timeoutCompanionRequest = this.preferences.getInt("sdk-timeout-companion-request", 5000);
        this.impressionRequestsTimeout = this.preferences.getInt("sdk-impression-requests-timeout", 5000);
        // The key name marks this value as milliseconds, so the default of 30000 is 30 seconds.
        // clampSettings later keeps it between 100 and 10000000.
        this.uniqueHostImpressionRequestIntervalMs = this.preferences.getInt("sdk-unique-host-impression-request-interval-ms", 30000);
        this.impressionRequestsMaxIntervalMs = this.preferences.getInt("sdk-impression-requests-max-interval-ms", 100000);
        this.impressionRequestsQueueByteSize = this.preferences.getInt("sdk-impression-requests-queue-byte-size", 5000000);
        // A default of 720 hours is 30 days. clampSettings keeps it between 1 and 100000.
        this.impressionRequestsMaxAgeHours = this.preferences.getInt("sdk-impression-requests-max-age-hours", 720);

        this.sonarEnabled = this.preferences.getBoolean("sdk-sonar-enabled", false);
        this.sonarBaseUrl = this.preferences.getString("sdk-sonar-base-url", "");
        this.sonarProfileEnabled = this.preferences.getBoolean("sdk-sonar-profile-enabled", true);
        this.sonarDynamicUploadInterval = this.preferences.getLong("sdk-sonar-dynamic-upload-interval", 30000L);
        this.sonarPollingInterval = this.preferences.getLong("sdk-sonar-polling-interval", 120000L);
        this.sonarPollingAdBreakInterval = this.preferences.getLong("sdk-sonar-polling-ad-break-interval", 5000L);
        this.sonarDynamicCollectTime = this.preferences.getLong("sdk-sonar-dynamic-collect-time", 120000L);
        this.sonarDynamicCheckInterval = this.preferences.getLong("sdk-sonar-dynamic-check-interval", 3600000L);
        this.sonarSelfDeclaredEnabled = this.preferences.getBoolean("sdk-sonar-self-declared-enabled", true);
        this.sonarTrackingEnabled = this.preferences.getBoolean("sdk-sonar-tracking-enabled", true);
        // Defaults to the string held by DataFormat.JSON. If fromString still yields null,
        // clampSettings falls back to JSON.
        this.globalDataFormat = DataFormat.fromString(preferences.getString("sdk-sonar-global-data-format", DataFormat.JSON.value));
        // Without a stored string, fromString gets null here, so dynamicDataFormat can end up
        // null.
        this.dynamicDataFormat = DataFormat.fromString(preferences.getString("sdk-sonar-dynamic-data-format", null));
        this.sonarTrackingInterval = this.preferences.getLong("sdk-sonar-tracking-interval", 600000L);
        this.maxWrapperRedirects = this.preferences.getInt("sdk-max-wrapper-redirects", 100);
        this.gpsDecimalNumbers = preferences.getInt("sdk-gps-decimal-numbers", 4);
        preferences.getBoolean("sdk-enable-dfp-support", false);
        this.gpsUpdateInterval = this.preferences.getLong("sdk-gps-update-interval", 86400000L);
        // Clearing both caches makes the next getSensorInfos or getDetectionInfos call re-parse
        // whatever XML is currently stored.
        this.sensorInfos = null;
        this.detectionInfos = null;
        // Needed because parseZeroconfXml writes parsed numbers to preferences before any
        // bounding. A stored value outside its range is therefore read back raw and must be
        // bounded again here.
        this.clampSettings();
    }

    // keeps every setting inside its supported range
    public final void clampSettings() {
        // Only the fields passed through here are bounded. sonarPollingInterval,
        // maxWrapperRedirects and gpsUpdateInterval are used exactly as read or parsed.
        this.fallbackRefreshInterval = AdUtils.clampInt(this.fallbackRefreshInterval, 30000, 3600000);
        this.timeoutCompanionRequest = AdUtils.clampInt(this.timeoutCompanionRequest, 100, 10000);
        this.impressionRequestsTimeout = AdUtils.clampInt(this.impressionRequestsTimeout, 100, 100000);
        this.uniqueHostImpressionRequestIntervalMs = AdUtils.clampInt(this.uniqueHostImpressionRequestIntervalMs, 100, 10000000);
        this.impressionRequestsMaxIntervalMs = AdUtils.clampInt(this.impressionRequestsMaxIntervalMs, 100, 10000000);
        // The lower bound here is 0, not 100 as for the timing values above.
        this.impressionRequestsQueueByteSize = AdUtils.clampInt(this.impressionRequestsQueueByteSize, 0, 1000000000);
        this.impressionRequestsMaxAgeHours = AdUtils.clampInt(this.impressionRequestsMaxAgeHours, 1, 100000);

        // Only a positive upload interval is bounded. Zero or a negative value keeps its value, so
        // it is not raised to the 5000 lower bound.
        if (this.sonarDynamicUploadInterval > 0L) {
            this.sonarDynamicUploadInterval = AdUtils.clampLong(this.sonarDynamicUploadInterval, 5000L, 300000L);
        }

        this.sonarDynamicCollectTime = AdUtils.clampLong(this.sonarDynamicCollectTime, 10000L, 86400000L);
        this.sonarDynamicCheckInterval = AdUtils.clampLong(this.sonarDynamicCheckInterval, 10000L, 3600001L);
        // Bounded inline: 0.0 becomes 1.0, 20000.0 becomes 10000.0, and 500.0 is kept.
        this.sonarSampleRate = Math.max(1.0F, Math.min(10000.0F, this.sonarSampleRate));
        this.sonarTrackingInterval = AdUtils.clampLong(this.sonarTrackingInterval, 10000L, 3600000L);
        this.sonarPollingAdBreakInterval = AdUtils.clampLong(this.sonarPollingAdBreakInterval, 5000L, 300000L);
        this.gpsDecimalNumbers = AdUtils.clampInt(this.gpsDecimalNumbers, 0, 20);
        // Keeps the invariant that globalDataFormat is not null. The parseZeroconfXml logging
        // dereferences it through .value without a check.
        if (this.globalDataFormat == null) {
            this.globalDataFormat = DataFormat.JSON;
        }

    }

    public int getFallbackRefreshInterval() {
        return this.fallbackRefreshInterval;
    }

    /**
     * Appending to an empty builder turns a null field into the text "null", so this getter never
     * returns null. The default from load is the empty string.
     */
    public String getSonarBaseUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(this.sonarBaseUrl);
        return sb.toString();
    }

    public boolean isSonarTrackingEnabled() {
        return this.sonarTrackingEnabled;
    }

    public long getSonarTrackingInterval() {
        return this.sonarTrackingInterval;
    }

    /**
     * Unlike the detection and sensor getters, this one re-parses the stored XML on every call. It
     * returns null when nothing is stored or when parsing throws, and in the second case it logs
     * the exception first.
     */
    public NodeList getMonitoringSettings() {
        String monitoringSettings = this.preferences.getString("sdk-monitoring-settings", "");
        if (!monitoringSettings.isEmpty()) {
            try {
                return XmlUtils.parseXmlToNodes(monitoringSettings);
            } catch (Exception e) {
                LogHelper.logExceptionText(e, LogHelper.newBuilder("SDKMonitorConfig Exception: "), LogLevel.ERRORS, "com.obleno.obfuscated.a.b");
            }
        }

        return null;
    }

    /**
     * The stored XML is parsed once and the result is cached. Later calls return the same list
     * until load clears the field.
     */
    public List<InteractionConfig> getDetectionInfos() {
        if (this.detectionInfos == null) {
            String results = this.preferences.getString("sdk-interactive-ads-variables", "");
            if (!results.isEmpty()) {
                try {
                    this.detectionInfos = InteractionConfig.parseAll(XmlUtils.parseXmlToNodes(results));
                } catch (Exception e) {
                    LogHelper.logExceptionText(e, LogHelper.newBuilder("DetectionInfoList Exception: "), LogLevel.ERRORS, "com.obleno.obfuscated.a.b");
                }
            }

            // A failed parse and an empty result are handled the same way, so the method never
            // returns null and falls back to a fresh InteractionList.
            if (this.detectionInfos == null || this.detectionInfos.size() == 0) {
                this.detectionInfos = new InteractionList();
            }
        }

        return this.detectionInfos;
    }

    /**
     * Scans the entries in order and returns the first whose type is the same reference as the
     * argument. It returns null when no entry matches.
     */
    public InteractionConfig findDetectionInfo(InteractionType type) {
        List list = this.getDetectionInfos();
        Iterator iterator = list.iterator();

        InteractionConfig detectionInfo;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            detectionInfo = (InteractionConfig) iterator.next();
        } while (detectionInfo.type != type);

        return detectionInfo;
    }

    /**
     * The same lazy caching as getDetectionInfos, reading the key that parseZeroconfXml fills from
     * the sdk-sonar-sensors block.
     */
    public List<SensorEntry> getSensorInfos() {
        if (this.sensorInfos == null) {
            String results = this.preferences.getString("sdk-sonar-sensors", "");
            if (!results.isEmpty()) {
                try {
                    this.sensorInfos = SensorEntry.parseSensors(XmlUtils.parseXmlToNodes(results));
                } catch (Exception e) {
                    LogHelper.logExceptionText(e, LogHelper.newBuilder("SensorInfoList Exception: "), LogLevel.ERRORS, "com.obleno.obfuscated.a.b");
                }
            }

            // An empty or unparsable sensor block falls back to DefaultSensors, so callers never
            // get null.
            if (this.sensorInfos == null || this.sensorInfos.size() == 0) {
                this.sensorInfos = new DefaultSensors();
            }
        }

        return this.sensorInfos;
    }

    /**
     * Not cached: parsed on every call. Returns null when the key is empty or parsing throws,
     * after logging the exception.
     */
    public GeoConfig getDynamicGeoActivation() {
        String results = this.preferences.getString("sdk-dynamic-geo-activation", "");
        if (!results.isEmpty()) {
            try {
                return GeoConfig.parse(XmlUtils.parseXmlToNodes(results));
            } catch (Exception e) {
                LogHelper.logExceptionText(e, LogHelper.newBuilder("DynamicGeoActivation Exception: "), LogLevel.ERRORS, "com.obleno.obfuscated.a.b");
            }
        }

        return null;
    }

    /**
     * Applies one zero-config XML response. Each recognised key updates its field and is queued in
     * the preferences editor. A bad value for one key is logged and skipped, then clampSettings
     * bounds the fields and apply writes the queued values. The summary logs at the end always
     * run, even when the response was rejected.
     */
    public final void parseZeroconfXml(final String response) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // the response comes from the network, so document type declarations are refused
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // parser without support for this feature
        }
        // Stays null if the factory cannot build a parser. The update block below is then skipped
        // entirely and only the summary logs run.
        DocumentBuilder documentBuilder = null;

        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            Logger.logEvent(LogLevel.ERRORS, "com.obleno.obfuscated.a.b", "zc_parse_failed", Logger.LogCategory.APP_LIFE_CYCLE, LogHelper.newBuilder("zc_parse failed Exception: ").append(e.toString()).toString());
        }

        // Rejects a null response and one of 10485760 characters or more (length counts chars, not
        // bytes). Either way no field or preference changes.
        if (documentBuilder != null && response != null && response.length() < 10485760L) {
            // Needs preferences to be set by load. Without that, this line throws outside the try
            // blocks, and the exception reaches the caller.
            this.preferencesEditor = this.preferences.edit();

            try {
                // A syntax error thrown here jumps straight to the SAXParseException handler
                // before any key is processed. The editor then holds no puts, and clamp and apply
                // still run.
                Element document = XmlUtils.parseDocument(documentBuilder, response).getDocumentElement();
                String[] keys = this.settingKeys;
                int keyCount = keys.length;

                for (int index = 0; index < keyCount; ++index) {
                    String key = keys[index];

                    try {
                        // The search covers every descendant of the root, and only the first match
                        // is used. For example, two sdk-fallback-refresh-interval elements
                        // anywhere in the tree mean only the earlier one in document order counts.
                        NodeList list = document.getElementsByTagName(key);
                        Node node = null;
                        if (list != null && list.getLength() > 0) {
                            node = list.item(0);
                        }

                        String text = null;
                        // A key is acted on only when its text is non-null after stripping, and
                        // that requires an element node. When no element carries the tag, text
                        // stays null.
                        if (node != null && Node.ELEMENT_NODE == node.getNodeType()) {
                            text = node.getTextContent();
                        }

                        String valueStr = AdUtils.stripNewlines(text);
                        if (valueStr != null) {
                            if (key.equalsIgnoreCase("sdk-sonar-enabled")) {
                                // Boolean.parseBoolean is true only for "true" in any letter case.
                                // "yes" or "1" therefore store false rather than leaving the old
                                // value.
                                this.sonarEnabled = Boolean.parseBoolean(valueStr);
                                this.preferencesEditor.putBoolean("sdk-sonar-enabled", this.sonarEnabled);
                            } else if (key.equalsIgnoreCase("sdk-metrics-enabled")) {
                                this.metricsEnabled = Boolean.parseBoolean(valueStr);
                                this.preferencesEditor.putBoolean("sdk-metrics-enabled", this.metricsEnabled);
                            } else if (key.equalsIgnoreCase("sdk-metrics-url")) {
                                this.metricsUrl = valueStr;
                                this.preferencesEditor.putString("sdk-metrics-url", this.metricsUrl);
                            } else if (key.equalsIgnoreCase("sdk-geolocation-enabled")) {
                                this.geolocationEnabled = Boolean.parseBoolean(valueStr);
                                this.preferencesEditor.putBoolean("sdk-geolocation-enabled", this.geolocationEnabled);
                            } else if (key.equalsIgnoreCase("sdk-monitoring-settings")) {
                                // For these block keys the element text only decides whether the
                                // key is handled. What gets stored is every element with this tag,
                                // serialized back to a string for getMonitoringSettings to
                                // re-parse.
                                NodeList output = document.getElementsByTagName("sdk-monitoring-settings");
                                this.preferencesEditor.putString("sdk-monitoring-settings", XmlUtils.nodeListToString(output));
                            } else if (key.equalsIgnoreCase("sdk-interactive-ads-enabled")) {
                                this.interactiveAdsEnabled = Boolean.parseBoolean(valueStr);
                                this.preferencesEditor.putBoolean("sdk-interactive-ads-enabled", this.interactiveAdsEnabled);
                            } else if (key.equalsIgnoreCase("sdk-interactive-ads-grservice-enabled-for-native-shake")) {
                                this.interactiveAdsGrserviceEnabledForNativeShake = Boolean.parseBoolean(valueStr);
                                this.preferencesEditor.putBoolean("sdk-interactive-ads-grservice-enabled-for-native-shake", this.interactiveAdsGrserviceEnabledForNativeShake);
                            } else if (key.equalsIgnoreCase("sdk-fallback-refresh-interval")) {
                                // A value such as "5s" makes Integer.parseInt throw
                                // NumberFormatException. The per-key catch logs it, and this field
                                // and its preference stay unchanged. The raw parsed number is
                                // stored here and only the field is bounded later by
                                // clampSettings.
                                this.fallbackRefreshInterval = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-fallback-refresh-interval", this.fallbackRefreshInterval);
                            } else if (key.equalsIgnoreCase("sdk-timeout-companion-request")) {
                                this.timeoutCompanionRequest = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-timeout-companion-request", this.timeoutCompanionRequest);
                            } else if (key.equalsIgnoreCase("sdk-impression-requests-timeout")) {
                                this.impressionRequestsTimeout = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-impression-requests-timeout", this.impressionRequestsTimeout);
                            } else if (key.equalsIgnoreCase("sdk-unique-host-impression-request-interval-ms")) {
                                this.uniqueHostImpressionRequestIntervalMs = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-unique-host-impression-request-interval-ms", this.uniqueHostImpressionRequestIntervalMs);
                            } else if (key.equalsIgnoreCase("sdk-impression-requests-max-interval-ms")) {
                                this.impressionRequestsMaxIntervalMs = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-impression-requests-max-interval-ms", this.impressionRequestsMaxIntervalMs);
                            } else if (key.equalsIgnoreCase("sdk-impression-requests-queue-byte-size")) {
                                this.impressionRequestsQueueByteSize = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-impression-requests-queue-byte-size", this.impressionRequestsQueueByteSize);
                            } else if (key.equalsIgnoreCase("sdk-impression-requests-max-age-hours")) {
                                this.impressionRequestsMaxAgeHours = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-impression-requests-max-age-hours", this.impressionRequestsMaxAgeHours);
                            } else if (key.equalsIgnoreCase("sdk-sonar-dynamic-upload-interval")) {
                                this.sonarDynamicUploadInterval = Long.parseLong(valueStr);
                                this.preferencesEditor.putLong("sdk-sonar-dynamic-upload-interval", this.sonarDynamicUploadInterval);
                            } else if (key.equalsIgnoreCase("sdk-sonar-polling-interval")) {
                                this.sonarPollingInterval = Long.parseLong(valueStr);
                                this.preferencesEditor.putLong("sdk-sonar-polling-interval", this.sonarPollingInterval);
                            } else if (key.equalsIgnoreCase("sdk-sonar-polling-ad-break-interval")) {
                                this.sonarPollingAdBreakInterval = Long.parseLong(valueStr);
                                this.preferencesEditor.putLong("sdk-sonar-polling-ad-break-interval", this.sonarPollingAdBreakInterval);
                            } else if (key.equalsIgnoreCase("sdk-sonar-dynamic-collect-time")) {
                                this.sonarDynamicCollectTime = Long.parseLong(valueStr);
                                this.preferencesEditor.putLong("sdk-sonar-dynamic-collect-time", this.sonarDynamicCollectTime);
                            } else if (key.equalsIgnoreCase("sdk-sonar-dynamic-check-interval")) {
                                this.sonarDynamicCheckInterval = Long.parseLong(valueStr);
                                this.preferencesEditor.putLong("sdk-sonar-dynamic-check-interval", this.sonarDynamicCheckInterval);
                            } else if (key.equalsIgnoreCase("sdk-sonar-base-url")) {
                                this.sonarBaseUrl = valueStr;
                                this.preferencesEditor.putString("sdk-sonar-base-url", this.sonarBaseUrl);
                            } else if (key.equalsIgnoreCase("sdk-sonar-profile-enabled")) {
                                this.sonarProfileEnabled = Boolean.parseBoolean(valueStr);
                                this.preferencesEditor.putBoolean("sdk-sonar-profile-enabled", this.sonarProfileEnabled);
                            } else if (key.equalsIgnoreCase("sdk-sonar-self-declared-enabled")) {
                                this.sonarSelfDeclaredEnabled = Boolean.parseBoolean(valueStr);
                                this.preferencesEditor.putBoolean("sdk-sonar-self-declared-enabled", this.sonarSelfDeclaredEnabled);
                            } else if (key.equalsIgnoreCase("sdk-sonar-tracking-enabled")) {
                                this.sonarTrackingEnabled = Boolean.parseBoolean(valueStr);
                                this.preferencesEditor.putBoolean("sdk-sonar-tracking-enabled", this.sonarTrackingEnabled);
                            } else if (key.equalsIgnoreCase("sdk-sonar-global-data-format")) {
                                this.globalDataFormat = DataFormat.fromString(valueStr);
                                // The raw text is stored rather than a normalised form, and load
                                // passes it through DataFormat.fromString again on the next start.
                                preferencesEditor.putString("sdk-sonar-global-data-format", valueStr);
                            } else if (key.equalsIgnoreCase("sdk-sonar-dynamic-data-format")) {
                                this.dynamicDataFormat = DataFormat.fromString(valueStr);
                                preferencesEditor.putString("sdk-sonar-dynamic-data-format", valueStr);
                            } else if (key.equalsIgnoreCase("sdk-sonar-tracking-interval")) {
                                this.sonarTrackingInterval = Long.parseLong(valueStr);
                                this.preferencesEditor.putLong("sdk-sonar-tracking-interval", this.sonarTrackingInterval);
                            } else if (key.equalsIgnoreCase("sdk-sonar-sensors")) {
                                NodeList output = document.getElementsByTagName("sdk-sonar-sensors");
                                // The serialized sensor block is read only when the sensorInfos
                                // cache is empty, which happens after the next load.
                                this.preferencesEditor.putString("sdk-sonar-sensors", XmlUtils.nodeListToString(output));
                            } else if (key.equalsIgnoreCase("sdk-interactive-ads-variables")) {
                                NodeList output = document.getElementsByTagName("sdk-interactive-ads-variables");
                                // The serialized interactive-ads block is picked up only when the
                                // detectionInfos cache is empty, which happens after the next
                                // load.
                                this.preferencesEditor.putString("sdk-interactive-ads-variables", XmlUtils.nodeListToString(output));
                            } else if (key.equalsIgnoreCase("sdk-max-wrapper-redirects")) {
                                this.maxWrapperRedirects = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-max-wrapper-redirects", this.maxWrapperRedirects);
                            } else if (key.equalsIgnoreCase("sdk-gps-decimal-numbers")) {
                                this.gpsDecimalNumbers = Integer.parseInt(valueStr);
                                this.preferencesEditor.putInt("sdk-gps-decimal-numbers", this.gpsDecimalNumbers);
                            } else if (key.equalsIgnoreCase("sdk-enable-dfp-support")) {
                                // This value goes only to preferences. No field of this class
                                // holds it.
                                boolean enableDfpSupport = Boolean.parseBoolean(valueStr);
                                preferencesEditor.putBoolean("sdk-enable-dfp-support", enableDfpSupport);
                            } else if (key.equalsIgnoreCase("sdk-gps-update-interval")) {
                                this.gpsUpdateInterval = Long.parseLong(valueStr);
                                preferencesEditor.putLong("sdk-gps-update-interval", gpsUpdateInterval);
                            } else if (key.equalsIgnoreCase("sdk-dynamic-geo-activation")) {
                                NodeList output = document.getElementsByTagName("sdk-dynamic-geo-activation");
                                // Read back by getDynamicGeoActivation, which re-parses it on
                                // every call.
                                preferencesEditor.putString("sdk-dynamic-geo-activation", XmlUtils.nodeListToString(output));
                            }
                        }
                    } catch (Exception keyException) {
                        // Catching per key means one malformed value only loses that key. The loop
                        // continues with the remaining entries of settingKeys.
                        Logger.log(LogLevel.ERRORS, "com.obleno.obfuscated.a.b", (new StringBuilder()).append(keyException.getClass().getSimpleName()).append(": ").append(keyException.toString()).toString());
                    }
                }
            } catch (SAXParseException parseException) {
                // Any other exception, such as one thrown while reading the root element, is
                // logged by the next handler. In both cases the method still falls through to
                // clamp and apply.
                Logger.logEvent(LogLevel.ERRORS, "com.obleno.obfuscated.a.b", "zc_parse_failed", Logger.LogCategory.APP_LIFE_CYCLE, LogHelper.newBuilder("zc_parse failed Exception: ").append(parseException.toString()).toString());
            } catch (Exception otherException) {
                StringBuilder builder = new StringBuilder();
                LogHelper.appendExceptionName(otherException, builder, "= ");
                LogHelper.logExceptionText(otherException, builder, LogLevel.ERRORS, "com.obleno.obfuscated.a.b");
            }

            // Fields are bounded before the logs below print them. The values queued in the editor
            // are the unbounded parsed ones, which load bounds again when it reads them. apply
            // writes the preferences in the background without reporting errors.
            this.clampSettings();
            this.preferencesEditor.apply();
        }

        // Reports the field values in effect, whether or not this call changed any of them.
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-geolocation-enabled is ").append(this.geolocationEnabled).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-metrics-enabled is ").append(this.metricsEnabled).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-metrics-url is ").append(this.metricsUrl).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-enabled is ").append(this.sonarEnabled).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-base-url is ").append(this.getSonarBaseUrl()).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-fallback-refresh-interval is ").append(this.fallbackRefreshInterval).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-timeout-companion-request is ").append(this.timeoutCompanionRequest).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-impression-requests-timeout is ").append(this.impressionRequestsTimeout).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-unique-host-impression-request-interval-ms is ").append(this.uniqueHostImpressionRequestIntervalMs).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-impression-requests-max-interval-ms is ").append(this.impressionRequestsMaxIntervalMs).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-impression-requests-queue-byte-size is ").append(this.impressionRequestsQueueByteSize).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-impression-requests-max-age-hours is ").append(this.impressionRequestsMaxAgeHours).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-dynamic-upload-interval is ").append(this.sonarDynamicUploadInterval).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-polling-interval is ").append(this.sonarPollingInterval).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-polling-ad-break-interval is ").append(this.sonarPollingAdBreakInterval).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-dynamic-collect-time is ").append(this.sonarDynamicCollectTime).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-dynamic-check-interval is ").append(this.sonarDynamicCheckInterval).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-self-declared-enabled is ").append(this.sonarSelfDeclaredEnabled).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-tracking-enabled is ").append(this.sonarTrackingEnabled).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-tracking-interval is ").append(this.sonarTrackingInterval).toString());
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-global-data-format is ").append(globalDataFormat.value).toString());
        // dynamicDataFormat is the one logged value that may be null, so it is checked here.
        Logger.log(LogLevel.INFORMATIONAL, "OblenoSDKSettings", LogHelper.newBuilder("sdk-sonar-dynamic-data-format is ")
                .append(dynamicDataFormat != null ? dynamicDataFormat.value : "null").toString());
    }

    // fetches the zero-config document and applies it, then notifies the callback
    public void requestZeroconf(final String path, final ZeroconfCallback callback) {
        // All of the network and parse work runs on this executor, and both callback methods are
        // called from that thread rather than from the caller's.
        AudioAdSdk.maxPriorityWrapper.execute(new Runnable() {
            @Override
            public void run() {
                // The start time for the duration reported with each access event below.
                final long current = System.currentTimeMillis();
                HttpURLConnection urlConnection = null;

                try {
                    if (SdkSettings.zeroconfBaseUrl == null) {
                        SdkSettings.zeroconfBaseUrl = "https://zc.obleno.com/sdk/";
                    }

                    if (!SdkSettings.zeroconfBaseUrl.endsWith("/")) {
                        SdkSettings.zeroconfBaseUrl = SdkSettings.zeroconfBaseUrl + "/";
                    }

                    // path is appended as given after the guaranteed trailing slash, so a leading
                    // slash in path produces a double slash.
                    URL url = new URL(SdkSettings.zeroconfBaseUrl + path);
                    // Wrapped by Firebase Performance's instrument call so the request is
                    // measured. The wrapper is still used as an HttpURLConnection.
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    // Connect and read each time out after 2500 ms. A timeout throws
                    // SocketTimeoutException, which the catch below logs as a timeout.
                    urlConnection.setReadTimeout(2500);
                    urlConnection.setConnectTimeout(2500);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestMethod("GET");
                    // Opens the connection and sends the request. A network failure throws here
                    // and ends in the catch, which calls onFailure.
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // getContentLength returns -1 when the length is unknown, so only an
                        // explicit zero-length response is logged as empty. The body is read and
                        // parsed in both cases.
                        if (urlConnection.getContentLength() == 0) {
                            Logger.logEvent(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.a.b", "zc_access_empty", Logger.LogCategory.ZC_ACCESS, "empty zeroconfig response");
                        } else {
                            Logger.logEvent(LogLevel.INFORMATIONAL, "com.obleno.obfuscated.a.b", "zc_access_ok", Logger.LogCategory.ZC_ACCESS, "received zeroconfig response!", new HashMap<String, Object>() {
                                {
                                    long now = System.currentTimeMillis();
                                    this.put("duration", now - current);
                                }
                            });
                        }

                        // The body is decoded as UTF-8 before it is handed to the parser.
                        String response = AdUtils.readStream(urlConnection.getInputStream(), 1024, "UTF-8");
                        SdkSettings.this.parseZeroconfXml(response);
                        // onSuccess follows any 200 response, even when parsing rejected the body,
                        // because parseZeroconfXml handles its own parse errors. The exception is
                        // a call before load, which throws and leads to onFailure instead.
                        callback.onSuccess(SdkSettings.this);
                        return;
                    }

                    // A 404, for example, gives the message "responseCode was: 404". The callback
                    // is told before the event is logged.
                    String message = (new StringBuilder()).append("responseCode was: ").append(responseCode).toString();
                    callback.onFailure(new Exception(message));
                    Logger.logEvent(LogLevel.ERRORS, "com.obleno.obfuscated.a.b", "zc_access_error", Logger.LogCategory.ZC_ACCESS, message, new HashMap<String, Object>() {
                        {
                            long now = System.currentTimeMillis();
                            this.put("duration", now - current);
                        }
                    });
                } catch (Exception e) {
                    // Catches failures such as a malformed URL built from zeroconfBaseUrl, I/O
                    // errors and timeouts. The callback gets the original exception.
                    callback.onFailure(e);
                    // Only a timed-out connection or read is logged here. Other failures reach
                    // the callback without a log event.
                    if (e instanceof SocketTimeoutException) {
                        Logger.logEvent(LogLevel.ERRORS, "com.obleno.obfuscated.a.b", "zc_access_error", Logger.LogCategory.ZC_ACCESS, "requested timed out", new HashMap<String, Object>() {
                            {
                                long now = System.currentTimeMillis();
                                this.put("duration", now - current);
                            }
                        });
                    }
                } finally {
                    // Runs on every path, including the early return after onSuccess, so the
                    // connection is always released.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

            }
        });
    }

    /**
     * Told whether the zero-config document was received and applied.
     */
    public interface ZeroconfCallback {
        /**
         * Called on the executor thread after the response was read and applied. settings is the
         * same instance on which requestZeroconf was called.
         */
        void onSuccess(SdkSettings settings);

        /**
         * Gets either the exception thrown during the request or a new exception whose message
         * holds the non-200 status code.
         */
        void onFailure(Exception error);
    }
}
