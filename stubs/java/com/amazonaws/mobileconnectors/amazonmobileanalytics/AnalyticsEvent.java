package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Amazon Mobile Analytics (aws-android-sdk-mobileanalytics), which no registry here serves: one event with its attributes and metrics.
 */
public class AnalyticsEvent {
    public final String eventType;
    public final Map<String, String> attributes = new HashMap<>();
    public final Map<String, Double> metrics = new HashMap<>();

    public AnalyticsEvent(String eventType) {
        this.eventType = eventType;
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void addMetric(String name, Double value) {
        metrics.put(name, value);
    }
}
