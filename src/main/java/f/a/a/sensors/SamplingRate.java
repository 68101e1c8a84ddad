/*
 * Sensor sampling settings (frequency and latency), either passed in directly or read from the
 * frequency and latency child elements of an XML node.
 */
package f.a.a.sensors;

import app.ads.url.AdUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SamplingRate {
    public int frequency = 0;
    public int latency = 0;

    public SamplingRate(int frequency, int latency) {
        this.frequency = frequency;
        this.latency = latency;
    }

    /**
     * Both values start at 0 from the field initializers, so a missing element leaves 0 and a
     * repeated one keeps the last value; for example, <frequency>50</frequency> alone yields
     * frequency 50 and latency 0. An element with no text child or non-integer text makes this
     * constructor throw.
     */
    public SamplingRate(Node pNode) {
        NodeList childNodes = pNode.getChildNodes();
        int freq = frequency;
        int lat = latency;
        for (int idx = 0; idx < childNodes.getLength(); ++idx) {
            Node childNode = childNodes.item(idx);
            if ((childNode.getNodeType() == Node.ELEMENT_NODE) && (childNode.getNodeName().equals("frequency"))) {
                // Passed to AdUtils.clampInt with bounds 0 and 1000000; latency below uses 0 and
                // Integer.MAX_VALUE.
                freq = AdUtils.clampInt(Integer.valueOf(childNode.getChildNodes().item(0).getTextContent()), 0, 1000000);
            } else if ((childNode.getNodeType() == Node.ELEMENT_NODE) && (childNode.getNodeName().equals("latency"))) {
                lat = AdUtils.clampInt(Integer.valueOf(childNode.getChildNodes().item(0).getTextContent()), 0, Integer.MAX_VALUE);
            }
        }
        frequency = freq;
        latency = lat;
    }
}
