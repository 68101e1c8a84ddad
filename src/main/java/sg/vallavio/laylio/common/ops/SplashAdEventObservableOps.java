package sg.vallavio.laylio.common.ops;

import com.google.ads.interactivemedia.v3.api.AdEvent;

import rx.Observable;
import rx.functions.Func1;

import sg.vallavio.Tuple2;
import sg.vallavio.adwizz.OblenoConfiguration;
import sg.vallavio.laylio.common.splashvideo.SplashVideoAdsManager;

/**
 * The splash video ad as a stream of its events.
 */
public class SplashAdEventObservableOps {

    /**
     * With the first configuration, when the ad should show, runs one splash video ad through the
     * manager made for that configuration: its events, completing when the ad is over and failing
     * when it fails. Completes at once when the ad should not show.
     */
    public static Observable<AdEvent> toAdEventObs(Observable<OblenoConfiguration> configurations,
                                                   Observable<Boolean> shouldShowAds,
                                                   Func1<OblenoConfiguration, SplashVideoAdsManager> createManager) {
        // combineLatest waits until both streams have emitted once, and first() takes that pair
        // and unsubscribes. Later changes never start a second ad. If either stream completes
        // without emitting, first() fails.
        return Observable.combineLatest(configurations, shouldShowAds, Tuple2::new)
                .first()
                .flatMap(configurationAndShow -> configurationAndShow.getB()
                        ? createManager.call(configurationAndShow.getA()).getAdEventObservable()
                        : Observable.<AdEvent>empty());
    }
}
