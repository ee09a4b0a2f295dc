package app.request;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds a parameter element to an outgoing request document.
 */
public final class RequestXml {

    private RequestXml() {
    }

    /**
     * Sets the attribute on param, then appends child (in practice param itself) to the document
     * root.
     */
    public static void appendParam(Element param, String name, String value, Document document, Element child) {
        param.setAttribute(name, value);
        document.getDocumentElement().appendChild(child);
    }
}
