/*
 * Two outputs share one entry path. log filters by the enabled level set and writes to the
 * platform log. The logEvent overloads format an event line through log and, separately, pass the
 * event to monitoring when MonitoringConfig accepts its level ordinal and category name.
 * Monitoring does not depend on the enabled levels.
 */
package app.audio.ads.logging;

import android.util.Log;

import app.monitoring.MonitoringConfig;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SDK log: writes the enabled levels to the platform log, and hands events of the monitored
 * categories to {@link MonitoringConfig}.
 */
public class Logger {

    /**
     * What an event is about; monitoring picks events by these names.
     */
    public enum LogCategory {
        FETCHING_ADS, REPORTING_ADS, AD_BREAK_DETECTION, AUDIO_STREAM_ACCESS, APP_LIFE_CYCLE, ZC_ACCESS
    }

    /**
     * Errors only, until setLevel is called.
     */
    public static volatile Set<LogLevel> levels = EnumSet.of(LogLevel.ERRORS, LogLevel.DEVELOPER_ERRORS);

    /**
     * Enables the given level and every more important one.
     */
    public static void setLevel(LogLevel level) {
        // A new set replaces the old one, and the volatile field publishes it to other threads;
        // for example, NETWORK_REQUESTS enables ERRORS, DEVELOPER_ERRORS and NETWORK_REQUESTS.
        levels = EnumSet.range(LogLevel.ERRORS, level);
    }

    public static Set<LogLevel> enabledLevels() {
        return levels;
    }

    public static void log(LogLevel level, String tag, String message) {
        if (levels.contains(level)) {
            // INFORMATIONAL maps to INFO, NETWORK_REQUESTS to DEBUG, and both error levels to
            // ERROR; a null message prints as "null".
            Log.println(level == LogLevel.INFORMATIONAL ? Log.INFO : level == LogLevel.NETWORK_REQUESTS ? Log.DEBUG : Log.ERROR, tag, String.valueOf(message));
        }
    }

    public static void logEvent(LogLevel level, String tag, String event, LogCategory category) {
        logEvent(level, tag, event, category, null, null);
    }

    public static void logEvent(LogLevel level, String tag, String event, LogCategory category, String message) {
        logEvent(level, tag, event, category, message, null);
    }

    public static void logEvent(LogLevel level, String tag, String event, LogCategory category, Map<String, Object> params) {
        logEvent(level, tag, event, category, null, params);
    }

    public static void logEvent(LogLevel level, String tag, String event, LogCategory category, String message, Map<String, Object> params) {
        // For example, event "loaded" with message "ok" and params {n=2} logs "loaded: ok {n=2}".
        log(level, tag, event + (message != null ? ": " + message : "") + (params != null ? " " + params : ""));
        if (MonitoringConfig.isMonitored(level.ordinal(), category.name())) {
            Map<String, Object> monitoringEvent = new HashMap<>();
            if (params != null) {
                monitoringEvent.putAll(params);
            }
            // These four keys are put after the params, so they overwrite params of the same name;
            // message may be null.
            monitoringEvent.put("id", event);
            monitoringEvent.put("category", category.name());
            monitoringEvent.put("tag", tag);
            monitoringEvent.put("message", message);
            MonitoringConfig.sendEvent(monitoringEvent);
        }
    }
}
