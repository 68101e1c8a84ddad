/*
 * Starts a VIEW intent for the url param through the base class, letting the system choose which
 * app handles the URI.
 */
package com.obleno.obfuscated.s;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Opens the ad's page.
 */
public class BrowseAction extends ActionBase {

    public BrowseAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(param("url"))));
    }
}
