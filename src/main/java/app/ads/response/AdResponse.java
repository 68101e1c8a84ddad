/*
 * Base response fields: a priority, string keys, extra values by name, and image and video
 * trackers.
 */
package app.ads.response;

import app.ads.response2.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

public class AdResponse {

    public int priority;
    public ArrayList<String> keys;
    public HashMap<String, Object> extras;
    public ArrayList<Tracker> imageTracks;
    public ArrayList<Tracker> videoTracks;
}
