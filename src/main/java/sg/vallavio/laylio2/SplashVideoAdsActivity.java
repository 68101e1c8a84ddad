/*
 * Splash screen that can play a video ad, then one or two interstitial ads, and then sends the
 * user on to the main screen or to the station list. onCreate binds the views, reads ids and the
 * stored location, and builds the streams in initObs. onResume subscribes to two flows.
 * Skip-button clicks, paired with the latest stations and selection, go straight to the
 * interstitial chain. The config stream either starts that chain at once or, when a resource flag
 * is set, first runs a splash ad event stream whose end or error then starts it. The chain is a
 * display interstitial, then a video interstitial, then launchNextActivity, which routes through
 * getNextActivityIntent and finishes the splash. wasAdRequested and wasPlayingVideoAds are shared
 * by the ad event handler, onPause and shouldShowSplashAds.
 */
package sg.vallavio.laylio2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.loader.app.LoaderManager;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import sg.vallavio.AppCompatActivityWithSubscriptions;
import sg.vallavio.ObservableOps;
import sg.vallavio.Tuple2;
import sg.vallavio.adwizz.OblenoConfiguration;
import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.common.data.PlaybackType;
import sg.vallavio.common.data.SelectedItem;
import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.listeners.OblenoObservable;
import sg.vallavio.config.listeners.ProductObservable;
import sg.vallavio.config.listeners.StationsObservable;
import sg.vallavio.config.listeners.UserProfileObservable;
import sg.vallavio.config.product.Product;
import sg.vallavio.config.stations.Station;
import sg.vallavio.laylio.common.ops.SplashAdEventObservableOps;
import sg.vallavio.laylio.common.splashvideo.SplashVideoAdsManager;
import sg.vallavio.laylio.common.splashvideo.SplashVideoAdsPlayer;
import sg.vallavio.laylio2.databinding.SplashVideoAdsLayoutBinding;
import sg.vallavio.laylio2.stations.StationsListActivity;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.laylio2.tracking.TrackerFactory;
import sg.vallavio.tracking.AbstractTracker;
import sg.vallavio.utils.SelectedItemHelper;

public class SplashVideoAdsActivity extends AppCompatActivityWithSubscriptions {

  private String playerId;

  private double latitude;

  private double longitude;

  private String productId;

  private String authority;

  private Observable<Product> productObservable;

  private Observable<Map<String, UserProfile>> userProfileObservable;

  private Observable<List<Station>> stationsObservable;

  private Observable<Map<String, OblenoZones>> oblenoZonesObservable;

  /**
   * Set when a splash ad reports STARTED.
   */
  private boolean wasAdRequested;

  /**
   * Set when a splash ad reports CLICKED.
   */
  private boolean wasPlayingVideoAds;

  private Observable<Tuple2<Tuple2<List<Station>, SelectedItem>, OblenoConfiguration>> configWithStationsSelectedItemObs;

  private RelativeLayout splashVideoFrame;

  private VideoView splashAdVideoView;

  private ProgressBar splashVideoLoadingCircle;

  private Button splashSkipBtn;

  private Observable<Boolean> shouldShowSplashAds;

  private Observable<View> splashSkipBtnClickObs;

  private SplashVideoAdsPlayer videoAdsPlayer;

  private SelectedItemHelper selectedItemHelper;

  /**
   * Set once the display interstitial has been shown, so later loads in this activity do not show
   * it again.
   */
  private boolean isInterstitialLoaded;

  private AbstractTracker tracker;

  /**
   *  Get appropriate next activity intent
   */
  private Intent getNextActivityIntent(List<Station> selectedFiltered, SelectedItem selectedItem) {
    // Routing, in order. An empty station list goes to the main screen in podcast mode. A single
    // station becomes both the playing and the selected station. A list holding the stored playing
    // station keeps that station. Any other case opens the station list so the user can pick.
    // Example: stations [A, B] with playing id B take the third branch.
    String playingStationId = selectedItem.getPlayingStationId();
    if (selectedFiltered.isEmpty()) {
      Intent intent = new Intent(SplashVideoAdsActivity.this, Laylio2MainActivity.class);
      selectedItemHelper.setPlaybackType(PlaybackType.PODCAST);
      intent.putExtra("display_mini_player", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("device_has_network", true);
      return intent;
    } else if (selectedFiltered.size() == 1) {
      selectedItemHelper.setPlaybackType(PlaybackType.STATION);
      selectedItemHelper.setPlayingAndSelectedStationId(selectedFiltered.get(0).getId());
      Intent intent = new Intent(SplashVideoAdsActivity.this, Laylio2MainActivity.class);
      intent.putExtra("device_has_network", true);
      intent.putExtra("display_mini_player", true);
      return intent;
    } else if (selectedStationFound(selectedFiltered, playingStationId)) {
      selectedItemHelper.setPlaybackType(PlaybackType.STATION);
      selectedItemHelper.setPlayingStationId(playingStationId);
      Intent intent = new Intent(SplashVideoAdsActivity.this, Laylio2MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("device_has_network", true);
      intent.putExtra("display_mini_player", true);
      return intent;
    } else {
      Intent intent = new Intent(SplashVideoAdsActivity.this, StationsListActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("device_has_network", true);
      return intent;
    }
  }

  /**
   * Init and run the interstitial ads
   */
  private void initAndRunInterstitialAds(List<Station> selectedFiltered, SelectedItem selectedItem) {
    String interstitialAdsUnitId = getString(R.string.interstitial_ad_unit_id);
    // With no display unit id configured, both interstitials are skipped and the next screen opens
    // at once.
    if (interstitialAdsUnitId.isEmpty()) {
      launchNextActivity(selectedFiltered, selectedItem);
    } else {
      PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(this);
      interstitialAd.setAdUnitId(interstitialAdsUnitId);
      PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
      interstitialAd.loadAd(builder.build());
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          // Whether the display ad is closed or fails to load, the video interstitial comes next.
          initAndRunInterstitialVideoAds(selectedFiltered, selectedItem);

        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
          super.onAdFailedToLoad(error);
          initAndRunInterstitialVideoAds(selectedFiltered, selectedItem);
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          // The loading circle is hidden once the display ad is ready.
          splashVideoLoadingCircle.setVisibility(View.GONE);
          // Only the first display ad loaded here is shown. A later load, for example after a
          // second skip, is not shown, so its onAdClosed does not follow.
          if (!isInterstitialLoaded) {
            interstitialAd.show();
            isInterstitialLoaded = true;
          }
        }
      });
    }
  }

  /**
   * Init and run the interstitial video ads
   */
  private void initAndRunInterstitialVideoAds(List<Station> selectedFiltered, SelectedItem selectedItem) {
    String interstitialAdsUnitId = getString(R.string.interstitial_video_ad_unit_id);
    // With no video unit id configured, the next screen opens straight away.
    if (interstitialAdsUnitId.isEmpty()) {
      launchNextActivity(selectedFiltered, selectedItem);
    } else {
      PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(this);
      interstitialAd.setAdUnitId(interstitialAdsUnitId);
      PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
      interstitialAd.loadAd(builder.build());
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
          // Closed after leaving the app, the next screen has already been launched.
          if (!isFinishing()) {
            launchNextActivity(selectedFiltered, selectedItem);
          }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
          super.onAdFailedToLoad(error);
          // A failed video ad still moves on, so a missing ad never leaves the user stuck on the
          // splash.
          launchNextActivity(selectedFiltered, selectedItem);
        }

        @Override
        public void onAdLeftApplication() {
          super.onAdLeftApplication();
          // When the ad takes the user out of the app, the next screen is started at once so it is
          // waiting on return; the isFinishing check in onAdClosed then stops a second launch.
          launchNextActivity(selectedFiltered, selectedItem);
          finish();
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          // Unlike the display ad, the video ad is shown on every load, with no once-only guard.
          interstitialAd.show();
        }
      });
    }
  }

  /**
   *  Init the data observables
   */
  private void initObs() {
    // Every data stream loads through this activity's LoaderManager with the product id and
    // authority read in onCreate.
    productObservable = new ProductObservable(authority)
        .selectByParentId(productId, getApplicationContext(), LoaderManager.getInstance(this));

    selectedItemHelper = new SelectedItemHelper(getApplicationContext(), LoaderManager.getInstance(this), productId,
        authority);

    stationsObservable = new StationsObservable(authority)
        .selectByParentId(productId, getApplicationContext(), LoaderManager.getInstance(this));

    userProfileObservable = new UserProfileObservable(authority)
        .create(getApplicationContext(), LoaderManager.getInstance(this));

    oblenoZonesObservable = new OblenoObservable(authority)
        .create(getApplicationContext(), LoaderManager.getInstance(this));

    // Combines product, stations, user profiles, zone data, the selected item, the player id and
    // the location into one stream. By its type, each value carries the stations and selected item
    // in A and the Obleno configuration in B.
    configWithStationsSelectedItemObs = ObservableOps.toStationsWithObleno(this, productId,
        selectedItemHelper.getSelectedItemObservable(), playerId, latitude, longitude,
        productObservable, stationsObservable, userProfileObservable,
        oblenoZonesObservable, "");

    // Read from the flags as they stand at each subscription, so a splash that resumes after its
    // ad was requested does not request it again.
    shouldShowSplashAds = Observable.fromCallable(() -> !wasAdRequested && !wasPlayingVideoAds);

    // Click stream of the skip button, which must already be bound from the layout.
    splashSkipBtnClickObs = ObservableOps.clicks(splashSkipBtn);
  }

  /**
   *  Launch next activity intent
   */
  private void launchNextActivity(List<Station> selectedFiltered, SelectedItem selectedItem) {
    startActivity(getNextActivityIntent(selectedFiltered, selectedItem));
    // Finishing removes the splash from the back stack, so back on the next screen does not return
    // here.
    finish();
  }

  /**
   *  Check if selected station is found in the list
   */
  private boolean selectedStationFound(List<Station> selectedStations, String playingStationId) {
    for (Station station: selectedStations) {
      // A null playingStationId never matches, so that case falls through to the station list.
      if (station.getId().equals(playingStationId)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onBackPressed() {
   // Do nothing.
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SplashVideoAdsLayoutBinding viewBinding = SplashVideoAdsLayoutBinding.inflate(getLayoutInflater());
    setContentView(viewBinding.getRoot());
    splashVideoFrame = viewBinding.splashAdsVideoFrame;
    splashAdVideoView = viewBinding.splashAdsVideo;
    splashVideoLoadingCircle = viewBinding.splashAdsVideoLoadingCircle;
    splashVideoLoadingCircle.setVisibility(View.VISIBLE);
    splashSkipBtn = viewBinding.splashAdsVideoSkipBtn;

    videoAdsPlayer = new SplashVideoAdsPlayer(splashAdVideoView);

    productId = getString(R.string.product_id);
    authority = getString(R.string.contentprovider_authority);
    playerId = getString(R.string.app_name) + "_android";

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Location is stored as a string. A missing value parses to Double.NaN, and a non-numeric
    // string makes Double.valueOf throw NumberFormatException.
    latitude = Double.valueOf(preferences.getString("shared_latitude",
        String.valueOf(Double.NaN)));
    longitude = Double.valueOf(preferences.getString("shared_longitude",
        String.valueOf(Double.NaN)));

    tracker = new TrackerFactory().getTracker(getApplicationContext());

    // Must run after the views and ids above are set, because initObs reads productId, authority,
    // playerId, the location and splashSkipBtn.
    initObs();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The ad is paused only when a splash ad has been started and also clicked.
    if (wasPlayingVideoAds && wasAdRequested) {
      videoAdsPlayer.pauseAd();
      wasPlayingVideoAds = true;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Each skip click, combined with the latest stations and selection, stops the splash video and
    // the ad player and then starts the interstitial chain. These subscriptions are added on every
    // onResume.
    addSubscription(
        ObservableOps.mergeLatestWithClickstream(splashSkipBtnClickObs, configWithStationsSelectedItemObs
            .map(Tuple2::getA))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new LoggingSubscriber<Tuple2<List<Station>, SelectedItem>>() {
              @Override
              public void onNext(Tuple2<List<Station>, SelectedItem> stationsAndSelectedItem) {
                tracker.trackSplashAdSkip();
                splashAdVideoView.stopPlayback();
                videoAdsPlayer.stopAd();
                List<Station> selectedFiltered = stationsAndSelectedItem.getA();
                SelectedItem selectedItem = stationsAndSelectedItem.getB();
                initAndRunInterstitialAds(selectedFiltered, selectedItem);
              }
            })
    );

    addSubscription(
        configWithStationsSelectedItemObs
            .map(Tuple2::getA)
            .distinct()
            .subscribe(new Subscriber<Tuple2<List<Station>, SelectedItem>>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable throwable) {
                // Without the stations the selection cannot be routed: the listener picks a
                // station, as when the playing one is not among them.
                startActivity(new Intent(SplashVideoAdsActivity.this, StationsListActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("device_has_network", true));
                finish();
              }

              @Override
              public void onNext(Tuple2<List<Station>, SelectedItem> stationSelectedFiltered) {
                List<Station> selectedFiltered = stationSelectedFiltered.getA();
                SelectedItem selectedItem = stationSelectedFiltered.getB();
                // Resource flag: when false, no splash video ad is attempted and the interstitials
                // start at once.
                boolean loadOblenoSplash = SplashVideoAdsActivity.this
                    .getResources().getBoolean(R.bool.loading_obleno_splash);
                if (!loadOblenoSplash) {
                  initAndRunInterstitialAds(selectedFiltered, selectedItem);
                } else {
                  // The ad event stream is given the Obleno configuration from B. It is also given
                  // shouldShowSplashAds, which checks the flags at subscription time, and a
                  // factory that builds the ad manager over the splash views.
                  addSubscription(SplashAdEventObservableOps.toAdEventObs(configWithStationsSelectedItemObs.map(Tuple2::getB),
                      shouldShowSplashAds, oblenoConfiguration -> createSplashAdsManager(oblenoConfiguration))
                      .distinct()
                      .subscribe(new Subscriber<AdEvent>() {
                        @Override
                        public void onCompleted() {
                          // The circle is shown again while the interstitials load after the
                          // splash ad ends.
                          splashVideoLoadingCircle.setVisibility(View.VISIBLE);
                          initAndRunInterstitialAds(selectedFiltered, selectedItem);
                        }

                        @Override
                        public void onError(Throwable t) {
                          splashVideoLoadingCircle.setVisibility(View.VISIBLE);
                          initAndRunInterstitialAds(selectedFiltered, selectedItem);
                        }

                        @Override
                        public void onNext(AdEvent event) {
                          switch (event.getType()) {
                            case STARTED: {
                              wasAdRequested = true;
                              break;
                            }

                            case LOADED:
                              // Once the ad is loaded, the circle is swapped for the video frame.
                              splashVideoLoadingCircle.setVisibility(View.GONE);
                              splashVideoFrame.setVisibility(View.VISIBLE);
                              break;

                            case CLICKED: {
                              wasPlayingVideoAds = true;
                              tracker.trackSplashAdClick();
                              break;
                            }
                          }
                        }
                      }));
                }
              }

              private SplashVideoAdsManager createSplashAdsManager(OblenoConfiguration configuration) {
                return new SplashVideoAdsManager(SplashVideoAdsActivity.this, configuration,
                    splashVideoFrame, videoAdsPlayer, splashSkipBtn);
              }
            })
    );
  }
}
