/*
 * Keeps one manager per app id and ignores the context, region, credentials, config and callback,
 * unlike the library, which uses them to reach the analytics service.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

/**
 * Stand-in for Amazon Mobile Analytics (aws-android-sdk-mobileanalytics), which no registry here serves. The service can't be reached from here: recorded events are kept, and a submit moves
 * them to the submitted list, in the order recorded.
 */
public class MobileAnalyticsManager {
    private static final Map<String, MobileAnalyticsManager> instances = new HashMap<>();

    public final EventClient eventClient = new EventClient();
    public final SessionClient sessionClient = new SessionClient();

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId, Regions region,
            AWSCredentialsProvider credentials, AnalyticsConfig config, Object initializationCallback) {
        MobileAnalyticsManager manager = instances.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager();
            instances.put(appId, manager);
        }
        return manager;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }

    public static class EventClient {
        public final List<AnalyticsEvent> recorded = new ArrayList<>();
        public final List<AnalyticsEvent> submitted = new ArrayList<>();

        public AnalyticsEvent createEvent(String eventType) {
            return new AnalyticsEvent(eventType);
        }

        public synchronized void recordEvent(AnalyticsEvent event) {
            recorded.add(event);
        }

        public synchronized void submitEvents() {
            submitted.addAll(recorded);
            recorded.clear();
        }
    }

    public static class SessionClient {
        public boolean paused;

        public void pauseSession() {
            paused = true;
        }

        public void resumeSession() {
            paused = false;
        }
    }
}
