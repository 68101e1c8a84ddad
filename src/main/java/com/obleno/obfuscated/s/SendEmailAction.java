/*
 * Opens a mail app through ACTION_SENDTO with a mailto URI, so only e-mail handlers answer, with
 * the recipient, subject and body filled in from the params.
 */
package com.obleno.obfuscated.s;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Writes an e-mail to the ad's address.
 */
public class SendEmailAction extends ActionBase {

    public SendEmailAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + param("email")));
        intent.putExtra(Intent.EXTRA_SUBJECT, param("subject"));
        intent.putExtra(Intent.EXTRA_TEXT, param("body"));
        startActivity(context, intent);
    }
}
