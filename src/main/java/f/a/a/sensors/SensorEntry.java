/*
 * Pairs a sensor type with its sampling rate and builds such pairs from a sensors XML element.
 * parseSensors takes the first node of the given list and visits every sensor element beneath it.
 * For each one it reads the name element to pick the type through SensorType.fromName, and lets
 * SamplingRate read frequency and latency from the same sensor node.
 */
package f.a.a.sensors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

public final class SensorEntry {
    public SensorType type;
    public SamplingRate config;

    public SensorEntry(SensorType pType, SamplingRate pConfig) {
        type = pType;
        config = pConfig;
    }

    /**
     * Returns null when the list is empty, but an empty list when the element exists and holds no
     * named sensor; for example,
     * <sensors><sensor><name>gyroscope</name><frequency>100</frequency></sensor></sensors> gives
     * one GYROSCOPE entry with frequency 100 and latency 0.
     */
    public static List<SensorEntry> parseSensors(NodeList pSensors) {
        List<SensorEntry> result = null;
        SensorEntry sensor;
        Element sensorsElem = (Element) pSensors.item(0);
        if (sensorsElem != null) {
            result = new ArrayList<>();
            // getElementsByTagName matches sensor elements at any depth, not only direct children.
            NodeList sensorNodes = sensorsElem.getElementsByTagName("sensor");
            for (int idx = 0; idx < sensorNodes.getLength(); ++idx) {
                Node sensorNode = sensorNodes.item(idx);
                if (sensorNode.getNodeType() == Node.ELEMENT_NODE) {

                    String name = null;
                    NodeList childNodes = sensorNode.getChildNodes();
                    for (int idxNode = 0; idxNode < childNodes.getLength(); ++idxNode) {
                        Node childNode = childNodes.item(idxNode);
                        // Only the first name child counts; a sensor without one is skipped
                        // entirely, and a name element with no text child throws.
                        if ((childNode.getNodeType() == Node.ELEMENT_NODE) && (childNode.getNodeName().equals("name"))) {
                            name = childNode.getChildNodes().item(0).getTextContent();
                            break;
                        }
                    }

                    if (name == null) {
                        sensor = null;
                    } else {
                        sensor = new SensorEntry(sensorNode, name);
                    }
                    if (sensor != null) {
                        result.add(sensor);
                    }
                }
            }
        }
        return result;
    }

    public SensorEntry(Node pNode, String pName) {
        // fromName returns null for an empty name or one matching no SensorType, and such an entry
        // is still added with a null type.
        type = SensorType.fromName(pName);
        config = new SamplingRate(pNode);
    }
}
