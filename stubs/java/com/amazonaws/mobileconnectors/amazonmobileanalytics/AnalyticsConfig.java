package com.amazonaws.mobileconnectors.amazonmobileanalytics;

/**
 * Stand-in for Amazon Mobile Analytics (aws-android-sdk-mobileanalytics), which no registry here serves: delivery options.
 */
public class AnalyticsConfig {
    public boolean allowsWANDelivery = true;

    public AnalyticsConfig withAllowsWANDelivery(boolean allowsWANDelivery) {
        this.allowsWANDelivery = allowsWANDelivery;
        return this;
    }
}
