/*
 * Opens the calendar's insert-event screen, prefilled with the title, description and begin and
 * end times from the ad's params.
 */
package com.obleno.obfuscated.s;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import app.ads.event.ActionAd;
import app.audio.core.action.ActionBase;

/**
 * Adds the ad's event to the calendar; its times are in ms.
 */
public class CalendarAction extends ActionBase {

    public CalendarAction(ActionAd actionAd) {
        super(actionAd);
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, param("title"));
        intent.putExtra(CalendarContract.Events.DESCRIPTION, param("description"));
        // startDate and endDate must be decimal epoch-ms strings. A missing or non-numeric value
        // makes Long.parseLong throw NumberFormatException before any activity starts.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(param("startDate")));
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Long.parseLong(param("endDate")));
        startActivity(context, intent);
    }
}
