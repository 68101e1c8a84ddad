/*
 * Holds process-wide monitoring settings in three static fields and routes analytics events to the
 * configured trackers. start reads a level, a service list and a category list from the first
 * element of the given node list. A zero level, an empty result or any exception calls reset,
 * which returns all three fields to the off state. isEnabled and isMonitored read that state to
 * gate events, and sendEvent records one event for each tracker that has an analytics manager.
 */
package app.monitoring;

import android.app.Application;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import f.a.a.analytics.AnalyticsTracker;
import sdk.ads.app.service.ServiceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MonitoringConfig {

  public static int monitoringLevel = MonitoringLevel.None.value;
  public static List<String> categories = null;
  public static List<Object> services = null;

  public static void start(final Application context, NodeList monitoringConf) {
    try {
      if (monitoringConf != null && monitoringConf.getLength() > 0) {
        // Parsing happens only while disabled, so after a successful start a second call keeps the
        // first settings.
        if (!isEnabled()) {

          // Non-numeric text throws NumberFormatException, and a missing tag fails on the null
          // item; both are caught below and reset.
          monitoringLevel =
              Integer.valueOf(
                  ((Element) monitoringConf.item(0))
                      .getElementsByTagName("sdk-monitoring-level")
                      .item(0)
                      .getTextContent());
          // Turn it off and do nothing more
          if (monitoringLevel <= MonitoringLevel.None.value) {
            reset();
            return;
          }

          // ServiceConfig builds the services from the sdk-monitoring-services elements; none at
          // all disables monitoring.
          services =
              ServiceConfig.createServices(
                  context,
                  ((Element) monitoringConf.item(0))
                      .getElementsByTagName("sdk-monitoring-services"));
          if (services == null || services.size() == 0) {
            reset();
            return;
          }

          categories = new ArrayList<String>();
          NodeList list =
              ((Element) monitoringConf.item(0))
                  .getElementsByTagName("sdk-monitoring-categories")
                  .item(0)
                  .getChildNodes();
          for (int i = 0; i < list.getLength(); i++) {
            final Node node = list.item(i);
            // Only element children count, so whitespace text nodes between category tags are
            // skipped.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
              categories.add(node.getTextContent());
            }
          }
          if (categories.size() <= 0) {
            reset();
            return;
          }
        }
      }
    } catch (Exception ex) {
      // Any failure, including a first item that is not an Element, clears all three fields.
      reset();
    }
  }

  public static void sendEvent(Map<String, Object> eventDictionary) {
    // send event
    AnalyticsTracker tracker = null;

    // Each service is cast to AnalyticsTracker, and one without an analytics manager is skipped.
    for (Object service : services) {
      tracker = (AnalyticsTracker) service;
      if (tracker.analyticsManager == null) continue;
      AnalyticsEvent event = null;
      // The "id" entry names the event.
      String eventId = (String) eventDictionary.get("id");

      event = tracker.analyticsManager.getEventClient().createEvent(eventId);

      for (Map.Entry<String, Object> e : eventDictionary.entrySet()) {
        // Numbers become metrics through their string form, e.g. Integer 3 becomes 3.0. Every
        // other entry except the id key becomes an attribute, and a null value is stored as the
        // text null.
        if (e.getValue() != null && e.getValue() instanceof Number) {
          event.addMetric(e.getKey(), Double.valueOf(e.getValue().toString()));
        } else if (!"id".equalsIgnoreCase(e.getKey())) {
          event.addAttribute(e.getKey(), String.valueOf(e.getValue()));
        }
      }

      tracker.analyticsManager.getEventClient().recordEvent(event);
    }
  }

  /**
   * Whether an event of this log level ordinal and category goes to the services: the level's
   * ordinal may be at most the monitoring level, and the category must be listed.
   */
  public static boolean isMonitored(int level, String category) {
    // Example: with monitoring level 2 (Debug), level 1 passes and level 3 fails.
    return isEnabled() && services != null && level <= monitoringLevel && categories.contains(category);
  }

  public static boolean isEnabled() {
    // services is not checked here, so isMonitored checks it separately.
    return monitoringLevel > MonitoringLevel.None.value
        && categories != null
        && categories.size() > 0;
  }

  public static void reset() {
    services = null;
    categories = null;
    monitoringLevel = MonitoringLevel.None.value;
  }

  /**
   * Unknown (-1) is not above None, so it counts as off wherever the code compares against None.
   */
  public enum MonitoringLevel {
    Unknown(-1),
    None(0),
    Error(1),
    Debug(2),
    Verbose(3);

    public final int value;

    MonitoringLevel(int value) {
      this.value = value;
    }
  }
}
