/*
 * Opens the dialer with the phoneNumber param filled in. ACTION_DIAL leaves placing the call to
 * the user, so no call permission is needed.
 */
package com.obleno.obfuscated.s;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Dials the ad's phone number.
 */
public class CallAction extends ActionBase {

    public CallAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + param("phoneNumber"))));
    }
}
