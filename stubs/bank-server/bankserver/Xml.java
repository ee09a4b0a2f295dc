// Stand-in for the bank's server (test scope): the reply documents it writes.
package bankserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply element under construction: attributes in the order added, then child elements or text.
 * Null attribute values are left out, as an optional attribute the app's model classes may miss.
 */
public final class Xml {

    private final String name;
    private final StringBuilder attributes = new StringBuilder();
    private final List<Object> content = new ArrayList<>();

    public Xml(String name) {
        this.name = name;
    }

    public Xml attr(String attribute, Object value) {
        if (value != null) {
            attributes.append(' ').append(attribute).append("=\"").append(escape(value.toString())).append('"');
        }
        return this;
    }

    public Xml add(Xml child) {
        content.add(child);
        return this;
    }

    public Xml text(String text) {
        content.add(escape(text == null ? "" : text));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("<").append(name).append(attributes);
        if (content.isEmpty()) {
            return out.append("/>").toString();
        }
        out.append('>');
        for (Object part : content) {
            out.append(part);
        }
        return out.append("</").append(name).append('>').toString();
    }

    /**
     * Non-ASCII characters go out as character references: the app decodes replies with the
     * platform charset (DocumentSendTask, DocumentFetchTask: new String(bytes)), which may not be UTF-8.
     * So do line breaks and tabs: an XML reader turns them into spaces when they stand raw in an attribute.
     */
    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '&') {
                out.append("&amp;");
            } else if (ch == '<') {
                out.append("&lt;");
            } else if (ch == '>') {
                out.append("&gt;");
            } else if (ch == '"') {
                out.append("&quot;");
            } else if (ch > 126 || ch == '\n' || ch == '\r' || ch == '\t') {
                out.append("&#").append(text.codePointAt(i)).append(';');
                if (Character.isHighSurrogate(ch)) {
                    i++;
                }
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
