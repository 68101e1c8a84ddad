/*
 * Parses a companion element into the first resource it carries, trying HTML, then static, then
 * iframe. It records the matched type in adData and its text in resourceUrl, and a static match
 * also gets an AdLayout holding the creativeType attribute. The label becomes the id attribute of
 * the element five levels above. Tracking events are parsed lazily and cached, while the
 * click-through is read fresh on each call.
 */
package app.ads.media;

import app.vast.InlineAd;
import app.ads.url.AdUtils;
import app.ads.url.XmlUtils;
import app.ads.response.AdLayout;
import ads.vast.parse.TrackedAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class CompanionAd extends TrackedAd {

    public String resourceUrl;


    public AdLayout staticResource;


    public CompanionAd(Element element, String label, Element parentElement) {
        this.element = element;
        this.label = label;
        this.parentElement = parentElement;

        /* resource types in the order they are tried */
        ArrayList<ResourceType> list = new ArrayList<>();
        list.add(ResourceType.HTML_RESOURCE);
        list.add(ResourceType.STATIC_RESOURCE);
        list.add(ResourceType.IFRAME_RESOURCE);


        // Requires the element to sit at least two levels below an Element; otherwise the second
        // getParentNode call or the cast throws.
        Element sequenceElement = (Element)this.element.getParentNode().getParentNode();

        ResourceType type;
        for (int i = 0; i < list.size(); i++) {
            type = list.get(i);
            // resourceUrl is overwritten on every pass, so when no resource matches it ends
            // holding the stripped result of the IFrameResource lookup.
            resourceUrl = AdUtils.stripNewlines(XmlUtils.getFirstNonEmptyText(this.element, type.tagName));
            if ((XmlUtils.getFirstNonEmptyText(this.element, type.tagName)) != null && !XmlUtils.getFirstNonEmptyText(this.element, type.tagName).equals("")) {
                this.adData = type;
                if (type == ResourceType.STATIC_RESOURCE) {
                    staticResource = new AdLayout();
                    // The creativeType attribute is taken from the first StaticResource
                    // descendant.
                    Element staticResourceElement = (Element)this.element.getElementsByTagName(type.tagName).item(0);
                    staticResource.creativeType = XmlUtils.getAttributeOrLog(staticResourceElement, "creativeType", true);
                }
                break;
            }
        }
        /* COMPANION AD ID */
        this.label =
                XmlUtils.getAttribute(
                        (Element)sequenceElement.getParentNode().getParentNode().getParentNode()
                        , "id");

        /* results of these attribute reads are not used */
        XmlUtils.getAttribute(sequenceElement, "sequence");

        XmlUtils.getAttributeOrLog(sequenceElement, "id", true);
    }

    public String getCompanionClickThrough() {
        // Read from the element on every call rather than cached.
        return AdUtils.stripNewlines(XmlUtils.getFirstNonEmptyText(element, "CompanionClickThrough"));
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

    public enum ResourceType {
        STATIC_RESOURCE("StaticResource"),
        HTML_RESOURCE("HTMLResource"),
        IFRAME_RESOURCE("IFrameResource");

        public String tagName;

        ResourceType(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Matches by substring in this order, so "text/html" gives HTML_RESOURCE and "image/png"
         * gives STATIC_RESOURCE. An unmatched type such as "video/mp4" gives null, and a null
         * argument throws NullPointerException.
         */
        public static ResourceType fromMimeType(String mimeType) {
            if (mimeType.contains("image")) {
                return STATIC_RESOURCE;
            } else if (mimeType.contains("html")) {
                return HTML_RESOURCE;
            } else if (mimeType.contains("iframe")) {
                return IFRAME_RESOURCE;
            }
            return null;
        }
    }
}
