package com.obleno.obfuscated.s;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Opens the app's settings, where the permission the ad asks for is granted.
 */
public class PermissionAction extends ActionBase {

    public PermissionAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        // The package: URI names this app, so the settings screen opens on its own details page.
        startActivity(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
    }
}
