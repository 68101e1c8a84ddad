package com.google.android.gms.ads.doubleclick;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in for Google Ad Manager's interstitial ad (play-services-ads). The network's inventory
 * is the file adunits.properties of the folder named by the system property admanager.data
 * (default stubs/data/admanager): ad unit id = the creative's text. A load answers on the main
 * thread: loaded when the unit has a creative, else failed with no fill (code 3). Shown, the ad
 * fills the screen with its creative and a Close button: Close closes it, a tap on the creative
 * leaves for the advertiser.
 */
public class PublisherInterstitialAd {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private String creative;

    public PublisherInterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            creative = inventory().getProperty(adUnitId);
            if (creative == null) {
                adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill."));
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (creative == null) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(context);
        ad.setText(creative);
        ad.setOnClickListener(view -> {
            dialog.dismiss();
            adListener.onAdLeftApplication();
        });
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(view -> {
            dialog.dismiss();
            adListener.onAdClosed();
        });
        page.addView(ad);
        page.addView(close);
        dialog.setContentView(page);
        dialog.show();
    }

    static Properties inventory() {
        Properties units = new Properties();
        try (Reader in = new FileReader(System.getProperty("admanager.data", "stubs/data/admanager") + "/adunits.properties")) {
            units.load(in);
        } catch (IOException e) {
            // no inventory: nothing fills
        }
        return units;
    }
}
