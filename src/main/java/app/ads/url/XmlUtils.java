package app.ads.url;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * DOM helpers for the VAST/DAAST parsers and the zero-config settings.
 */
public class XmlUtils {
    private static final String TAG = "XmlUtils";

    /**
     * Opening of the message logged for a missing required element or attribute.
     */
    public static String nullString = "Missing required XML ";

    public static Document parseDocument(DocumentBuilder builder, String xml) throws Exception {
        return builder.parse(new InputSource(new StringReader(xml)));
    }

    public static Element parseXml(InputStream stream) throws Exception {
        // Returns the root element; the Document itself is not kept.
        return newBuilder().parse(stream).getDocumentElement();
    }

    /**
     * Parses a stored XML fragment; item(0) of the result is its root element.
     */
    public static NodeList parseXmlToNodes(String xml) throws Exception {
        return parseDocument(newBuilder(), xml).getChildNodes();
    }

    /**
     * The nodes serialized one after the other, without an XML declaration.
     */
    public static String nodeListToString(NodeList nodes) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        for (int i = 0; i < nodes.getLength(); i++) {
            // All nodes are written to one writer, so the result is their plain concatenation:
            // <a/> then <b/> gives <a/><b/>.
            transformer.transform(new DOMSource(nodes.item(i)), new StreamResult(writer));
        }
        return writer.toString();
    }

    /**
     * The trimmed text of each descendant element of this tag, empty ones left out.
     */
    public static ArrayList<String> getTextList(Element parent, String tag, boolean required) {
        ArrayList<String> texts = new ArrayList<>();
        NodeList nodes = getElementsByTag(parent, tag, required);
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            // getElementsByTagName yields only elements, so the cast holds.
            String text = getTextContent((Element) nodes.item(i));
            if (text != null && !text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    public static String getFirstNonEmptyText(Element parent, String tag) {
        ArrayList<String> texts = getTextList(parent, tag, false);
        return texts.isEmpty() ? null : texts.get(0);
    }

    public static Element getFirstElement(Element parent, String tag, boolean required) {
        NodeList nodes = getElementsByTag(parent, tag, required);
        // nodes is either null or non-empty, so item(0) is an element here.
        return nodes != null ? (Element) nodes.item(0) : null;
    }

    public static Element getFirstElementQuiet(Element parent, String tag) {
        return getFirstElement(parent, tag, false);
    }

    /**
     * The descendant elements of this tag, or null when there are none; a missing required one is
     * logged.
     */
    public static NodeList getElementsByTag(Element parent, String tag, boolean required) {
        // Matches descendants at any depth, not only direct children. A null parent counts as no
        // match.
        NodeList nodes = parent != null ? parent.getElementsByTagName(tag) : null;
        if (nodes == null || nodes.getLength() == 0) {
            if (required) {
                Logger.log(LogLevel.ERRORS, TAG, nullString + "element: " + tag);
            }
            return null;
        }
        return nodes;
    }

    public static NodeList getElementsByTagQuiet(Element parent, String tag) {
        return getElementsByTag(parent, tag, false);
    }

    public static String getTextContent(Element element) {
        // The text of all descendants is included, so nested elements' text joins into one string
        // before trimming.
        if (element == null || element.getTextContent() == null) {
            return null;
        }
        return element.getTextContent().trim();
    }

    /**
     * The trimmed texts of the nodes joined, or null without a node list.
     */
    public static String getTextContent(NodeList nodes) {
        if (nodes == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < nodes.getLength(); i++) {
            // No separator is added: texts "a" and "b" give "ab".
            text.append(nodes.item(i).getTextContent().trim());
        }
        return text.toString();
    }

    /**
     * The attribute's value, or null when the element lacks it.
     */
    public static String getAttribute(Element element, String name) {
        // hasAttribute tells a missing attribute apart from an empty one, since DOM getAttribute
        // returns an empty string for both.
        return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public static String getAttributeOrLog(Element element, String name, boolean required) {
        String value = getAttribute(element, name);
        if (value == null && required) {
            Logger.log(LogLevel.ERRORS, TAG, nullString + "attribute: " + name);
        }
        return value;
    }

    public static int parseIntOrZero(String text) {
        try {
            // Null, blank, decimal or out-of-range text all give 0; " 42 " gives 42.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The first of these tags that the element has as a child element, or null.
     */
    public static String findChildTag(Element element, String[] tags) {
        // Tag order wins over document order: for tags {A, B} with children B then A, A is
        // returned.
        for (String tag : tags) {
            // Only direct children are checked.
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.ELEMENT_NODE && tag.equals(child.getNodeName())) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * The Extension elements under the parent whose type attribute is the given type.
     */
    public static Collection<Element> getExtensions(Element parent, String type) {
        ArrayList<Element> extensions = new ArrayList<>();
        NodeList nodes = getElementsByTagQuiet(parent, "Extension");
        for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
            Element extension = (Element) nodes.item(i);
            // type must not be null, since equals is called on it.
            if (type.equals(extension.getAttribute("type"))) {
                extensions.add(extension);
            }
        }
        return extensions;
    }

    private static DocumentBuilder newBuilder() throws Exception {
        // The factory is not namespace aware, so tags are matched by their qualified name, prefix
        // included.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Any document with a DOCTYPE declaration fails to parse, so no DTD or entity declared in
        // it is processed.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder();
    }
}
