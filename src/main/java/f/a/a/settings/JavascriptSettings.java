/*
 * Holds the text of the first javascript-location element, which isValid requires to be non-empty;
 * a missing element throws during construction.
 */
package f.a.a.settings;

import app.check.Validatable;

import org.w3c.dom.Element;

public class JavascriptSettings implements Validatable {
    public String javascriptLocation;

    public JavascriptSettings(Element javaScriptSettings ) {
        javascriptLocation = javaScriptSettings.getElementsByTagName("javascript-location").item(0).getTextContent();
    }

    @Override
    public boolean isValid() {
        return javascriptLocation != null && !javascriptLocation.isEmpty();
    }
}
