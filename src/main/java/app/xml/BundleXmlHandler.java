/*
 * Collects selected attributes from a stream of SAX start-element events into one Bundle, b, with
 * the element and attribute set chosen by the mode given to the constructor. Each startElement
 * call first hands the event to the base handler. Then, if the element name matches, it walks that
 * element's attributes and writes the ones it knows under fixed Bundle keys. Mode 0 reads a
 * commission amount and an error string, mode 1 a record id and a result, and every other mode
 * reads receiver details plus an integer result.
 */
package app.xml;

import android.os.Bundle;

import app.util.FormUtils;

import org.xml.sax.Attributes;

public final class BundleXmlHandler extends BaseXmlHandler {

    /**
     * Shared output of the whole parse. Bundle puts replace an existing key, so a repeated element
     * keeps only the last value seen: two commission elements with amounts 5 and 7 leave "7".
     */
    public final Bundle b = new Bundle();
    /**
     * Fixed for the handler's life. Only 0 and 1 have their own branches; any other value,
     * including a negative one, takes the default branch.
     */
    public final int mode;

    public BundleXmlHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        // Element names are matched ignoring case, but attribute names in the inner switches must
        // match exactly, so an attribute spelled Error on element c is skipped.
        switch (mode) {
            case 0:
                super.startElement(namespaceURI, localName, qName, atts);
                if (localName.equalsIgnoreCase("commission")) {
                    for (int i = 0; i < atts.getLength(); i++) {
                        String value = atts.getValue(i);
                        switch (atts.getLocalName(i)) {
                            case "commissionAmount":
                                b.putString("Commission", value);
                                break;
                        }
                    }
                }
                if (localName.equalsIgnoreCase("c")) {
                    for (int i = 0; i < atts.getLength(); i++) {
                        String value = atts.getValue(i);
                        switch (atts.getLocalName(i)) {
                            case "error":
                                b.putString("Errors", value);
                                break;
                        }
                    }
                }
                break;
            case 1:
                super.startElement(namespaceURI, localName, qName, atts);
                if (localName.equalsIgnoreCase("f")) {
                    for (int i = 0; i < atts.getLength(); i++) {
                        String value = atts.getValue(i);
                        switch (atts.getLocalName(i)) {
                            case "i":
                                b.putString("BankRecordID", value);
                                break;
                        }
                    }
                } else if (localName.equalsIgnoreCase("s")) {
                    for (int i = 0; i < atts.getLength(); i++) {
                        String value = atts.getValue(i);
                        switch (atts.getLocalName(i)) {
                            case "v":
                                b.putString("Result", value);
                                break;
                        }
                    }
                }
                break;
            default:
                super.startElement(namespaceURI, localName, qName, atts);
                if (localName.equalsIgnoreCase("f")) {
                    for (int i = 0; i < atts.getLength(); i++) {
                        String value = atts.getValue(i);
                        switch (atts.getLocalName(i)) {
                            case "fio":
                                b.putString("ReceiverName", value);
                                break;
                            case "inn":
                                b.putString("INN", value);
                                break;
                            case "pam":
                                b.putString("PAM", value);
                                break;
                            case "diffResult":
                                // Stored as an int, not a string, with 1 passed to FormUtils as
                                // the fallback value.
                                b.putInt("DIFF_RESULT", FormUtils.parseIntOrDefault(value, 1));
                                break;
                        }
                    }
                }
                break;
        }
    }
}
