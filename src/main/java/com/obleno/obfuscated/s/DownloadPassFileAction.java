/*
 * Enqueues the url param with the system DownloadManager and finishes with "downloaded" once
 * queued, not when the transfer ends.
 */
package com.obleno.obfuscated.s;

import android.content.Context;
import android.app.DownloadManager;
import android.net.Uri;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Downloads the ad's pass file.
 */
public class DownloadPassFileAction extends ActionBase {

    public DownloadPassFileAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(param("url")));
        // Sets the pass MIME type the download is recorded with, whatever type the server
        // declares.
        request.setMimeType("application/vnd.apple.pkpass");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        finish("downloaded");
    }
}
