/*
 * Opens a map app searching for the address param. The 0,0 in the geo URI sets no fixed centre,
 * and encoding keeps spaces and commas from breaking the query.
 */
package com.obleno.obfuscated.s;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Shows the ad's address on a map.
 */
public class NavigateAction extends ActionBase {

    public NavigateAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(param("address")))));
    }
}
