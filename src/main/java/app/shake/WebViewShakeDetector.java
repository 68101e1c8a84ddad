package app.shake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.ads.event.AdStep;
import app.ad.event.InteractionType;
import f.a.a.settings.JavascriptSettings;
import com.obleno.obfuscated.config.SdkSettings;

public class WebViewShakeDetector extends ShakeDetectorBase {

    public WebView webView;

    @SuppressLint({"SetJavaScriptEnabled"})
    public WebViewShakeDetector(Context context, AdStep config, String url) {
        super(context, config);

        // WebView must be created and used on the main thread, so the setup is posted there and
        // webView stays null until that runs; a close before then drops it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView = new WebView(context);
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);

                webView.loadUrl(url);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Matched by prefix, so anything after the scheme and name still counts.
                        if (url.startsWith("mraid://shakeDetected")) {
                            notifyDetected();
                            return true;
                        } else if (!url.startsWith("mraid://shakeError")) {
                            return false;
                        } else {
                            fail("Could not detect shake");
                            return true;
                        }
                    }
                });
            }
        });
    }

    public static WebViewShakeDetector create(Context context, AdStep config) {
        SdkSettings settings = SdkSettings.getInstance();
        // The cast expects JavascriptSettings for the shake entry; any other type throws here, and
        // nothing catches it.
        JavascriptSettings params = (JavascriptSettings) settings.findDetectionInfo(InteractionType.SHAKE).detector;
        return new WebViewShakeDetector(context, config, params.javascriptLocation);
    }

    @Override
    public void cleanup() {
        // Nothing to stop before the posted setup has created the WebView, or once stopped.
        if (this.webView != null) {
            // Calls stopDetecting in the page, then drops the reference without destroying the
            // WebView.
            this.webView.loadUrl("javascript:stopDetecting()");
            this.webView = null;
        }
    }

    @Override
    public void start() {
    }
}
