package ru.ZalteVio.JCP.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the JCP provider's path expansion: ${name} is replaced by the system property
 * name; an unknown property is an ExpandException.
 */
public final class PropertyExpander {
    private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^}]+)}");

    private PropertyExpander() {
    }

    public static String expand(String value) throws ExpandException {
        Matcher m = PROPERTY.matcher(value);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String property = System.getProperty(m.group(1));
            if (property == null) {
                throw new ExpandException(m.group(1));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(property));
        }
        m.appendTail(out);
        return out.toString();
    }
}
