/*
 * Reads the gesture recognizer's upload interval and endpoint URL from the first
 * gesture-recognizer-service-settings element. isValid accepts them only when the URL is non-empty
 * and the interval is non-zero.
 */
package f.a.a.settings;

import app.check.Validatable;

import org.w3c.dom.Element;

public class GestureSettings implements Validatable {
    public int uploadIntervalMilliseconds;
    public String serviceEndpointUrl;

    public GestureSettings(Element gestureSettings) {
        Element gestureRecognizerElement = (Element)gestureSettings.getElementsByTagName("gesture-recognizer-service-settings").item(0);
        // Integer.parseInt throws NumberFormatException on surrounding whitespace or non-digits,
        // and a missing tag throws NullPointerException, so construction fails rather than
        // producing settings.
        int uploadIntervalMilliseconds = Integer.parseInt(gestureRecognizerElement.getElementsByTagName("upload-interval-milliseconds").item(0).getTextContent());
        String serviceEndpointUrl = gestureRecognizerElement.getElementsByTagName("service-endpoint-url").item(0).getTextContent();

        this.serviceEndpointUrl = serviceEndpointUrl;
        this.uploadIntervalMilliseconds = uploadIntervalMilliseconds;
    }

    @Override
    public boolean isValid() {
        // Negative intervals pass this check; only zero is rejected.
        return serviceEndpointUrl != null && !serviceEndpointUrl.isEmpty() && uploadIntervalMilliseconds != 0;
    }
}
