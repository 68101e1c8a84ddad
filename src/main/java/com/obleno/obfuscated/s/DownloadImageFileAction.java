/*
 * Enqueues the url param with the system DownloadManager and reports "downloaded" as soon as the
 * request is queued, before the file has arrived.
 */
package com.obleno.obfuscated.s;

import android.content.Context;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Downloads the ad's image into the pictures folder.
 */
public class DownloadImageFileAction extends ActionBase {

    public DownloadImageFileAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        Uri uri = Uri.parse(param("url"));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file is named after the URL's last path segment, so .../img/offer.png is saved as
        // offer.png in Pictures.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
        // The system notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        finish("downloaded");
    }
}
