/*
 * Turns the zero-config XML into monitoring services. createServices walks the direct children of
 * the first matching element and builds a tracker from each child element, reading four tags
 * through text.
 */
package sdk.ads.app.service;

import android.app.Application;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import f.a.a.analytics.AnalyticsTracker;

/**
 * Builds the monitoring services that the zero-config settings list, one analytics tracker for
 * each element of the first sdk-monitoring-services element:
 * {@code <service><app-id/><identity-pool-id/><region/><allows-wan-delivery/></service>}.
 */
public class ServiceConfig {

    public static List<Object> createServices(Application application, NodeList servicesElements) {
        List<Object> services = new ArrayList<>();
        Node servicesElement = servicesElements.item(0);
        // Only direct children count, and the node-type check skips whitespace text between
        // elements; an empty NodeList gives an empty list, not an error.
        for (Node node = servicesElement != null ? servicesElement.getFirstChild() : null; node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element service = (Element) node;
                services.add(new AnalyticsTracker(application, text(service, "app-id"), text(service, "identity-pool-id"),
                        text(service, "region"), Boolean.parseBoolean(text(service, "allows-wan-delivery"))));
            }
        }
        return services;
    }

    private static String text(Element service, String tag) {
        NodeList nodes = service.getElementsByTagName(tag);
        // Returns the first descendant with the tag, trimmed. A missing tag gives null, which
        // Boolean.parseBoolean reads as false, so WAN delivery stays off unless stated.
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }
}
