/*
 * Shows the visual companion of an audio ad break and closes the screen again once it is no longer
 * wanted. onCreate reads the HTML, break duration and metadata extras from the intent, binds the
 * views and registers oblenoCompanionView with AudioAdSdk; onResume then wires the display and
 * exit paths as subscriptions. When HTML arrives without metadata, the WebView shows that HTML.
 * Otherwise the URL of the page the companion view displays flows through
 * oblenoCompViewLoadingUrlSubject to a background HTTP fetch, whose verdict reaches
 * displayOblenoCompViewSubject and decides on the main thread whether the companion view is shown.
 * The timer, taps, companion failures, an empty companion page and onStop all call
 * dismissAdwizzEvent() before finish().
 */
package sg.vallavio.laylio2.obleno;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.obleno.sdk.companionView.OblenoCompanionListener;
import com.obleno.sdk.companionView.OblenoCompanionView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.audio.ads.AudioAdSdk;
import app.audio.ads.Metadata;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import sg.vallavio.FragmentActivityWithSubscriptions;
import sg.vallavio.ObservableOps;
import sg.vallavio.laylio2.databinding.OblenoLayoutBinding;
import sg.vallavio.LoggingSubscriber;
import sg.vallavio.service.RadioactiveServiceClient;

/**
 * Full-screen companion display for an audio ad break: shows either static HTML in a WebView or
 * the OblenoCompanionView, and closes itself when the break ends, on a tap, when the companion
 * reports failure or when the activity stops.
 */
public class OblenoCompanionDisplayActivity extends FragmentActivityWithSubscriptions {
    /**
     * Break length in milliseconds, used as the delay before the automatic close; it is -1 when
     * the intent lacks the extra, and any value of zero or less makes onResume finish at once.
     */
    private int                    breakDuration;
    private OblenoLayoutBinding   binding;
    /**
     * Receives one value in onResume which, delayed by breakDuration, triggers the automatic
     * close.
     */
    private PublishSubject<String> cancellationSubject;
    /**
     * Carries the original URL of the WebView that the companion view holds as its first child
     * once it has displayed an ad.
     */
    private PublishSubject<String> oblenoCompViewLoadingUrlSubject;
    /**
     * Receives true when the fetched companion page holds more than the bare container, which
     * switches the frame over to the companion view.
     */
    private PublishSubject<Boolean> displayOblenoCompViewSubject;

    private View                emptySpacesView;
    private WebView             adWebview;
    private View                oblenoFrame;

    private Observable<View>    emptySpacesViewObs;
    private ImageButton         closeButton;
    private Observable<View>    closeButtonObservable;
    private OblenoCompanionView oblenoCompanionView;

    /**
     * An empty value means there is no static HTML to show, and the isEmpty checks in onResume
     * rely on it.
     */
    private String htmlResponse = "";
    /**
     * When non-empty it is reported to the SDK as a StreamTitle and also keeps onResume from using
     * the static HTML path.
     */
    private String oblenoMetaData = "";
    private RadioactiveServiceClient serviceClient;

    /**
     * Enabled state is changed together with visibility so the two stay in step.
     */
    private void displayView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setEnabled(true);
    }

    private void hideView(View view) {
        view.setVisibility(View.GONE);
        view.setEnabled(false);
    }

    private void initObservables() {
        // The click streams wrap the bound views, so initViews must run before this method, as
        // onCreate does.
        this.emptySpacesViewObs = ObservableOps.clicks(this.emptySpacesView);
        this.closeButtonObservable = ObservableOps.clicks(this.closeButton);
        // The subjects are created here, before onResume subscribes to them and before the
        // companion listener can push a URL.
        this.cancellationSubject = PublishSubject.create();
        this.oblenoCompViewLoadingUrlSubject = PublishSubject.create();
        this.displayOblenoCompViewSubject = PublishSubject.create();
    }

    private void initViews() {
        this.emptySpacesView= binding.emptySpacesView;
        this.adWebview = binding.oblenoImgAd;
        // JavaScript is enabled for the static companion HTML that onResume loads into this
        // WebView.
        adWebview.getSettings().setJavaScriptEnabled(true);
        this.closeButton = binding.oblenoBtnClose;
        this.oblenoCompanionView = binding.oblenoCompanionView;
        this.oblenoFrame = binding.oblenoFrame;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = OblenoLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        serviceClient = RadioactiveServiceClient.getInstance();

        if (getIntent() != null){
            htmlResponse = getIntent().getStringExtra("obleno_companion_html");
            // -1 is the fallback when the duration extra is absent, and it leads onResume to close
            // the activity.
            breakDuration = getIntent().getIntExtra("obleno_companion_duration", -1);
            oblenoMetaData = getIntent().getStringExtra("adwData=");
        }

        initViews();
        initObservables();

        if (!oblenoMetaData.isEmpty()){
            AudioAdSdk.reportMetadata(new Metadata("StreamTitle", oblenoMetaData));
        }

        // The listener maps companion callbacks onto the activity's flow: a displayed ad feeds its
        // URL to the content check, while a failure or loss of context dismisses the event and
        // closes.
        this.oblenoCompanionView.setCompanionListener(new OblenoCompanionListener() {
            @Override
            public void onCompanionViewDidDisplayAd(OblenoCompanionView companionView) {
                // Only a WebView first child has a URL to check; for any other child no URL is
                // pushed, so displayOblenoCompViewSubject never fires.
                if (companionView.getChildAt(0) instanceof WebView) {
                    WebView view = (WebView) companionView.getChildAt(0);
                    oblenoCompViewLoadingUrlSubject.onNext(view.getOriginalUrl());
                }

            }

            @Override
            public void onCompanionViewDidFailToDisplay(OblenoCompanionView companionView, String errorDescription, String failingUrl) {
                // The description and failing URL are logged to Crashlytics before the screen
                // closes.
                FirebaseCrashlytics.getInstance().log("Obleno companion view was failed " +
                        "To display:\nDescription: " +
                        errorDescription + "\nFailingUrl: " + failingUrl);
                serviceClient.dismissAdwizzEvent();
                finish();
            }

            @Override
            public void onCompanionViewOutOfContext(OblenoCompanionView companionView) {
                serviceClient.dismissAdwizzEvent();
                finish();
            }
        });
        // The SDK loads the companion of its ad break into the views registered with it.
        AudioAdSdk.addCompanionView(this.oblenoCompanionView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Static HTML is shown only when HTML was passed and no metadata came with it; with
        // metadata, the companion view route decides what is shown.
        if (!htmlResponse.isEmpty()){
            if (oblenoMetaData.isEmpty()) {
                this.displayView(oblenoFrame);
                this.displayView(adWebview);
                this.hideView(oblenoCompanionView);
                adWebview.loadData(htmlResponse, "text/html", "UTF-8");
            }
        }
        // Example: a duration of 30000 dismisses the event and closes the screen 30 seconds after
        // this emission.
        if (breakDuration > 0){
            addSubscription(
                    this.cancellationSubject.delay(breakDuration, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new LoggingSubscriber<String>() {
                                        @Override
                                        public void onNext(String s) {
                                            serviceClient.dismissAdwizzEvent();
                                            finish();
                                        }
                                    }
                            )
            );
            // A PublishSubject delivers only to current subscribers, so this emission must follow
            // the subscribe above; emitted earlier, it would be lost and the timer would never
            // start.
            this.cancellationSubject.onNext("cancel");
        } else {
            // A non-positive duration, including the -1 default, closes the activity straight
            // away.
            finish();
        }

        // A tap on the empty area around the ad or on the close button dismisses the event and
        // closes the screen.
        addSubscription(
                Observable.merge(this.emptySpacesViewObs, this.closeButtonObservable)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new LoggingSubscriber<View>() {
                                    @Override
                                    public void onNext(View view) {
                                        serviceClient.dismissAdwizzEvent();
                                        finish();
                                    }
                                }
                        )
        );

        // The URL check runs off the main thread; the result is handed to
        // displayOblenoCompViewSubject, which switches back to the main thread before touching
        // views.
        addSubscription(
                oblenoCompViewLoadingUrlSubject
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(
                                new LoggingSubscriber<String>() {
                                    @Override
                                    public void onNext(String url) {
                                        // Fetch the companion page to see whether it actually holds an ad
                                        OkHttpClient okHttpClient = new OkHttpClient();

                                        Request.Builder builder = new Request.Builder();
                                        builder.url(url);
                                        Request request = builder.build();

                                        // FirebasePerfOkHttpClient.enqueue runs the call
                                        // asynchronously and records it for Firebase Performance;
                                        // the callbacks run on an OkHttp worker thread, not the
                                        // main thread.
                                        FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request), new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // A failed fetch is only recorded and nothing is
                                                // emitted, so the companion view is never switched
                                                // on and the screen waits for the timer or a tap.
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // string() reads the whole body into memory and
                                                // closes it.
                                                String body = response.body().string();
                                                // Example: '<html><div
                                                // id='awz_append'></div></html>' splits into two
                                                // parts, the second starting with id='awz_append'>,
                                                // so it counts as empty; a second div gives three or
                                                // more parts and a page without '<div ' gives one,
                                                // and both of those are shown.
                                                String[] parts = body.split("<div ");
                                                // A page whose only div is the 'awz_append' container is treated as empty
                                                if (parts.length == 2 && parts[1].contains("id='awz_append'>")){
                                                    serviceClient.dismissAdwizzEvent();
                                                    OblenoCompanionDisplayActivity.this.finish();
                                                } else {
                                                    // This emission comes from the OkHttp thread; the
                                                    // subscriber below moves to the main thread before
                                                    // it touches any views.
                                                    displayOblenoCompViewSubject.onNext(true);
                                                }
                                            }
                                        });
                                    }
                                }
                        )
        );

        addSubscription(
                displayOblenoCompViewSubject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoggingSubscriber<Boolean>() {
                            @Override
                            public void onNext(Boolean holdsAd) {
                                // Only true is ever emitted, so every emission swaps the WebView
                                // out for the companion view inside the frame.
                                if (holdsAd){
                                    displayView(oblenoFrame);
                                    displayView(oblenoCompanionView);
                                    hideView(adWebview);
                                }
                            }
                        })
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registration made in onCreate; after that, stopping always dismisses the
        // event and ends the activity.
        AudioAdSdk.removeCompanionView(this.oblenoCompanionView);
        serviceClient.dismissAdwizzEvent();
        finish();
    }
}
