/*
 * Holds tracking configuration; TrackingDispatcher reads config as a map from event type to a list
 * of Tracker objects.
 */
package app.ads.response2;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackingModel {

    public HashMap<String, Object> trackingEvents;
    public ArrayList<Tracker> trackers;
    public HashMap<String, Object> config;

}
