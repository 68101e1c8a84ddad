package app.collect;

import android.content.Context;

import com.obleno.obfuscated.config.SdkSettings;

import app.ads.tracking.AdBreakManager;
import app.audio.ads.AudioAdSdk;
import app.audio.sdk.sonar.SonarClient;

/**
 * The sonar side of the SDK: once started with its options, it reports the listener's sessions to
 * the sonar service.
 */
public class DataCollector {
    public static DataCollector instance;

    public SonarClient client;
    public SonarOptions options;
    public boolean ready;
    public boolean selfDeclaredUploaded;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized DataCollector getInstance() {
        if (instance == null) {
            instance = new DataCollector();
        }
        return instance;
    }

    public void start(Context context, AdBreakManager adBreaks, SonarOptions options) {
        this.options = options;
        this.client = new SonarClient(SdkSettings.getInstance().getSonarBaseUrl());
        // ready follows the client, so a missing or non-http sonar URL turns every upload off.
        this.ready = client.enabled;
    }

    public void onSessionStarted() {
        // Before start, ready is false, so options is never read while it is still null.
        if (ready && options.trackingEnabled) {
            client.send("/tracking", "aw_0_awz.listenerid=" + AudioAdSdk.getDeviceId());
        }
    }

    /**
     * Which sonar endpoints are in use.
     */
    public class SonarOptions {
        public boolean profileEnabled;
        public boolean dynamicEnabled;
        public boolean pollingEnabled;
        public boolean trackingEnabled;
    }
}
