package com.obleno.obfuscated.s;

import android.content.Context;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Extends the ad break with the ad's media file; its params carry the file, its duration and the interactive info that goes with it.
 */
public class PlayMediaFileAction extends ActionBase {

    public PlayMediaFileAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        // Only reports "extended" and finishes at once; none of the params is read here.
        finish("extended");
    }
}
