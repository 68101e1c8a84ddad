/*
 * Does nothing on the device; it only finishes with "skip" and leaves the skip to the handler of
 * that result.
 */
package com.obleno.obfuscated.s;

import android.content.Context;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Asks the player to skip the ad.
 */
public class SkipAdAction extends ActionBase {

    public SkipAdAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        finish("skip");
    }
}
