/*
 * Builds the ad view in its constructor and attaches it at once to the activity's content view. It
 * shows the text of the started notification, then one button per entry of the JSON array in the
 * method's buttons param, labelled with that entry's actionType id. Presses reach the listener
 * with a null detector. dismiss detaches the view from whatever parent holds it.
 */
package com.obleno.obfuscated.a0;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;

import java.util.Map;

import app.ads.event.AdStep;
import app.ads.session.SessionListener;

/**
 * The in-app view of a button or notification ad, laid over the current activity: the ad's text,
 * a button per action and a close button. A press is reported with the button's index, closing as
 * "dismissed".
 */
public class InteractiveAdView extends LinearLayout {
    /**
     * Starts empty, so a missing or malformed buttons param leaves only the text and the close
     * button.
     */
    public JSONArray buttons = new JSONArray();

    public InteractiveAdView(Activity activity, AdStep adStep, SessionListener listener) {
        super(activity);
        setOrientation(VERTICAL);
        Map<String, String> notification = adStep.method.notifications != null ? adStep.method.notifications.get("started") : null;
        TextView text = new TextView(activity);
        text.setText(notification != null ? notification.get("text") : null);
        addView(text);
        try {
            buttons = new JSONArray(adStep.method.params.get("buttons"));
        } catch (Exception ignored) {
        }
        for (int i = 0; i < buttons.length(); i++) {
            Button button = new Button(activity);
            // An entry that is not an object, or that lacks actionType, makes optJSONObject return
            // null and throws NullPointerException here.
            button.setText(buttons.optJSONObject(i).optJSONObject("actionType").optString("id"));
            // Each button captures its own index as a string, so pressing the third button reports
            // "2".
            String index = String.valueOf(i);
            button.setOnClickListener(v -> listener.onStarted(null, index));
            addView(button);
        }
        Button close = new Button(activity);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(v -> listener.onInteraction(null, "dismissed", adStep.method));
        addView(close);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
    }

    public void dismiss() {
        // Checked so that dismissing a view already removed does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
