package f.a.a.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ads.util.LogHelper;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsConfig;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.regions.Regions;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

/**
 * Amazon Mobile Analytics (MA) analytics tracker. Sessions are paused and resumed with the activity lifecycle,
 * and events are submitted when an activity is paused.
 */
public class AnalyticsTracker {

    /**
     * Stays null if setup in the constructor failed; the lifecycle callbacks check for that.
     */
    public MobileAnalyticsManager analyticsManager;
    /**
     * Default region, kept when the configured name cannot be resolved.
     */
    public Regions region = Regions.US_EAST_1;
    
    /**
     * Constructor of analytics tracker.
     * @param application The Android {@link Application} object.
     * @param applicationId The application id to be tracked.
     * @param identityPoolId The identity pool id from Cognito.
     * @param regionName The region where Amazon Cognito is hosted.
     * @param allowsWanDelivery If true, allows the Mobile Analytics SDK to deliver event data using the configured network.
     */
    public AnalyticsTracker(Application application, String applicationId, String identityPoolId, String regionName, boolean allowsWanDelivery) {
        // An unknown region name is logged and the default region is used, so construction goes
        // on.
        try {
            region = Regions.fromName(regionName);
        } catch (Throwable e) {
            Logger.log(LogLevel.ERRORS,AnalyticsTracker.class.getSimpleName(),LogHelper.newBuilder("Invalid region for ").append(AnalyticsTracker.class.getSimpleName()).append(": ").append(e.getMessage()).append(". Switching to default region: ").append(region.getName()).toString());
        }
        // Any failure here leaves analyticsManager null and the callbacks unregistered, so
        // tracking is off but the app runs on.
        try {
            analyticsManager = MobileAnalyticsManager.getOrCreateInstance(
                    application.getApplicationContext(),
                    applicationId,
                    region,
                    new CognitoCachingCredentialsProvider(application.getApplicationContext(),identityPoolId,region),
                    new AnalyticsConfig().withAllowsWANDelivery(allowsWanDelivery), null);
            // Registered only after the manager exists, so callbacks never fire against an unbuilt
            // manager by this path.
            application.registerActivityLifecycleCallbacks(activityCallbacks);
        } catch (Throwable e) {
            LogHelper.logThrowableMessage(
                    e, LogHelper.newBuilder("Could not start ").append(AnalyticsTracker.class.getSimpleName()).append(" with reason: ")
                    , LogLevel.ERRORS , AnalyticsTracker.class.getSimpleName());
        }
    }
    
    /**
     * Handle activity lifecycle and trigger related MAM methods.
     */
    public Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        
        @Override
        public void onActivityResumed(Activity activity) {
            // Null while startup failed, so session calls are skipped.
            if(null != analyticsManager) //NPE save
                analyticsManager.getSessionClient().resumeSession();
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing and then submitting sends the events gathered during the session each time
            // an activity leaves the foreground.
            if(null != analyticsManager){ //NPE save
                analyticsManager.getSessionClient().pauseSession();
                analyticsManager.getEventClient().submitEvents();
            }
        }
        
        // Only resume and pause drive sessions; the other lifecycle events are ignored.
        @Override
        public void onActivityStopped(Activity activity) {}
        
        @Override
        public void onActivityStarted(Activity activity) {}
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        
        @Override
        public void onActivityDestroyed(Activity activity) {}
        
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    };
}
