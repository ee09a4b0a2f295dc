// Stand-in for the bank's server (test scope): one request document as the app posts it.
package bankserver;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A posted {@code <R t n c v [s]>} document. The new stack writes it with simple-xml
 * (DocumentUtils.documentToString, attribute order varies, prolog prepended by DocumentSendTask);
 * the legacy stack builds the same root from its RequestType/Name/Context/Version/SID properties.
 * Parameters sit as attributes of a {@code <p>} child, other data as child elements.
 */
public final class BankRequest {

    public final String t;
    public final String n;
    public final String c;
    public final String v;
    /** The session id: from the SID header ({@code SID=<id>}) or else from {@code R@s}; null if neither. */
    public final String sid;
    /** The app's version from its {@code AppVersionName} header (e.g. "4.8.1.48"), or null. */
    public final String appVersion;
    /** The device that sends it: its {@code DeviceId} cookie (DeviceIdProvider.createDeviceCookie), or null. */
    public final String deviceId;
    public final Element root;

    private BankRequest(Element root, String sid, String appVersion, String deviceId) {
        this.root = root;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.t = root.getAttribute("t");
        this.n = root.getAttribute("n");
        // A missing attribute reads as "", which is also how the app sends an empty context.
        this.c = root.getAttribute("c");
        this.v = root.getAttribute("v");
        this.sid = sid;
    }

    static BankRequest parse(byte[] body, String sidHeader, String appVersion, String cookieHeader) {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The default handler would also print parse errors to stderr; this one only throws.
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new ByteArrayInputStream(body)).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException("Not an XML document: " + e.getMessage());
        }
        if (!"R".equals(root.getTagName()) || root.getAttribute("t").isEmpty() || root.getAttribute("n").isEmpty()) {
            throw new IllegalArgumentException("Not an <R t n c v> document");
        }
        // DocumentSendTask sends the header empty while there is no session.
        String sid = sidHeader == null ? "" : sidHeader.trim();
        if (sid.startsWith("SID=")) {
            sid = sid.substring(4);
        }
        if (sid.isEmpty()) {
            sid = root.getAttribute("s");
        }
        String deviceId = null;
        for (String cookie : cookieHeader == null ? new String[0] : cookieHeader.split(";")) {
            if (cookie.trim().startsWith("DeviceId=")) {
                deviceId = cookie.trim().substring("DeviceId=".length());
            }
        }
        return new BankRequest(root, sid.isEmpty() ? null : sid, appVersion, deviceId);
    }

    /** Attribute {@code name} of the first {@code <p>} child, or null. */
    public String param(String name) {
        Element p = child("p");
        return p == null || !p.hasAttribute(name) ? null : p.getAttribute(name);
    }

    /** All attributes of the first {@code <p>} child (none if it is missing). */
    public Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        Element p = child("p");
        if (p != null) {
            NamedNodeMap attributes = p.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                params.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
        }
        return params;
    }

    /** Text of the first child element {@code name} (e.g. {@code <hash>}, {@code <u>}), or null. */
    public String text(String name) {
        Element child = child(name);
        return child == null ? null : child.getTextContent();
    }

    public Element child(String name) {
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                return (Element) node;
            }
        }
        return null;
    }
}
