/*
 * Adds a Tooltip to the inherited items list for each f element with a non-empty n attribute,
 * stamping each one with the current groupName. Attribute names are matched after lowercasing. n
 * and v give the field name and text, required is true only for "1", maxlength becomes an int with
 * 0 when unparseable, and the two error texts are stored as given. Any exception while reading an
 * element is swallowed, and that tooltip is not added.
 */
package app.xml;

import android.text.TextUtils;

import app.model.BankData;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.Tooltip;

import org.xml.sax.Attributes;

public final class TooltipXmlHandler extends BaseListHandler {
    /**
     * Copied into each tooltip's documentName when the tooltip is created; nothing in this class
     * assigns it.
     */
    public String groupName;

    public TooltipXmlHandler(BankData bankData) {
        super(bankData);
    }

    @Override
    public void startElement(String ns, String localName, String eName, Attributes attrs) {
        int idx;
        int len;
        String attrName;
        super.startElement(ns, localName, eName, attrs);
        try {
            if (localName.equalsIgnoreCase("f") && !TextUtils.isEmpty(attrs.getValue("n"))) {
                Tooltip tooltip = new Tooltip();
                tooltip.documentName = this.groupName;

                for (idx = 0, len = attrs.getLength(); idx < len; ++idx) {
                    attrName = attrs.getLocalName(idx).toLowerCase();
                    String value = attrs.getValue(idx);
                    switch (attrName) {
                        case "n":
                            tooltip.fieldName = value;
                            break;
                        case "v":
                            tooltip.tooltipText = value;
                            break;
                        case "required":
                            tooltip.isRequired = "1".equals(value);
                            break;
                        case "requirederror":
                            tooltip.requiredError = value;
                            break;
                        case "maxlength":
                            tooltip.maxLength = FormUtils.parseIntOrDefault(value, 0);
                            break;
                        case "maxlengtherror":
                            tooltip.maxLengthError = value;
                    }
                }

                this.items.add(tooltip);
            }
        } catch (Exception e) {
            // ignored
        }

    }
}
