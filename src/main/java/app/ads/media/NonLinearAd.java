/*
 * Reads a non-linear creative element. The constructor picks the first resource present, trying
 * static, then iframe, then HTML, and keeps its text in resourceUrl, which getTitle returns.
 * getResponse lazily copies the element's size, flag, duration and id attributes into an
 * AdRenderOptions. The label is the AdID attribute of the element's grandparent.
 */
package app.ads.media;

import app.vast.InlineAd;
import app.ads.media.CompanionAd.ResourceType;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.ads.response.AdRenderOptions;
import ads.vast.parse.UnsupportedResponseFetcher;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class NonLinearAd extends UnsupportedResponseFetcher {
    public String resourceUrl;

    public AdRenderOptions nonLinearResource;


    public NonLinearAd(Element element, String label, Element parentElement) {
        this.element = element;
        this.label = label;
        this.parentElement = parentElement;

        // getLocalName is null when the document was parsed without namespace awareness; in that
        // case no resource is searched and resourceUrl stays null.
        if (element.getLocalName() != null && element.getLocalName().equalsIgnoreCase("NonLinear")) {
            ArrayList<ResourceType> list = new ArrayList();
            list.add(ResourceType.STATIC_RESOURCE);
            list.add(ResourceType.IFRAME_RESOURCE);
            list.add(ResourceType.HTML_RESOURCE);

            ResourceType creativeType;
            for (int i = 0; i < list.size(); i++) {
                ResourceType type = list.get(i);
                this.resourceUrl = XmlUtils.getFirstNonEmptyText(this.element, type.tagName);
                // The loop continues only while the lookup returns null, so when no resource tag
                // has text, resourceUrl ends null. Unlike CompanionAd, the text here is not
                // stripped of newlines.
                if (this.resourceUrl != null) {
                    creativeType = type;
                    if (creativeType == ResourceType.STATIC_RESOURCE) {
                        // A static match creates the options object early, and getResponse later
                        // fills this same instance instead of making a new one.
                        this.nonLinearResource = new AdRenderOptions();
                        Element staticResourceElement = (Element)this.element.getElementsByTagName("StaticResource").item(0);
                        XmlUtils.getAttributeOrLog(staticResourceElement, "creativeType", true);
                    }
                    break;
                }
            }
        }
        // Requires an Element grandparent; a shallower element throws NullPointerException or
        // ClassCastException.
        this.label = XmlUtils.getAttribute((Element)element.getParentNode().getParentNode(), "AdID");

        XmlUtils.getAttribute((Element)element.getParentNode().getParentNode(), "sequence");

        XmlUtils.getAttribute((Element)element.getParentNode().getParentNode(), "id");
    }

    @Override
    public HashMap<String, Object> getTrackingEvents() {
        if (this.trackingEvents == null) {
            HashMap<String, Object> trackingEvents = InlineAd.parseTrackingEvents(element);
            this.trackingEvents = trackingEvents;
            mergeCustomTracking(trackingEvents);
            this.trackingEvents = trackingEvents;
        }
        return this.trackingEvents;
    }

    @Override
    public String getTitle() {
        return this.resourceUrl;
    }


    @Override
    public String getMessage() {
        // Not cached; the element is searched on each call.
        return XmlUtils.getFirstNonEmptyText(this.element, "NonLinearClickThrough");
    }


    @Override
    public AdRenderOptions getResponse() {
        if (this.nonLinearResource == null) {
            this.nonLinearResource = new AdRenderOptions();
        }
        AdRenderOptions nonLinearResource = this.nonLinearResource;
        // enabled marks the options as filled: attributes are copied only once, and later calls
        // return the same object unchanged.
        if (!nonLinearResource.enabled) {
            nonLinearResource.placementName = XmlUtils.getAttribute(this.element, "apiFramework");

            nonLinearResource.minWidth = XmlUtils.parseIntOrZero(XmlUtils.getAttributeOrLog(this.element, "width", true));

            nonLinearResource.minHeight = XmlUtils.parseIntOrZero(XmlUtils.getAttributeOrLog(this.element, "height", true));

            // maintainAspectRatio maps to allowClose and scalable maps to allowSkip; each is true
            // unless the attribute is exactly "false".
            nonLinearResource.allowClose = !"false".equals(XmlUtils.getAttribute(this.element, "maintainAspectRatio"));

            nonLinearResource.allowSkip = !"false".equals(XmlUtils.getAttribute(this.element, "scalable"));

            nonLinearResource.maxHeight = XmlUtils.parseIntOrZero(XmlUtils.getAttribute(this.element, "expandedHeight"));

            nonLinearResource.maxWidth = XmlUtils.parseIntOrZero(XmlUtils.getAttribute(this.element, "expandedWidth"));

            // minSuggestedDuration is converted to seconds by AdUtils.parseTimeToSeconds.
            nonLinearResource.duration = AdUtils.parseTimeToSeconds(XmlUtils.getAttribute(this.element, "minSuggestedDuration"));

            nonLinearResource.format = XmlUtils.getAttribute(this.element, "id");

            nonLinearResource.enabled = true;
        }
        return this.nonLinearResource;
    }
}
