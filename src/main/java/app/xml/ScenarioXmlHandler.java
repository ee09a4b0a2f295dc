/*
 * Parses a scenario reply in one of two modes chosen at construction. In mode 0 it reads the "s"
 * element, setting allowSbp from its "v" attribute and keeping the "m" attribute as data. In mode
 * 1, data is an ActionItem that startElement fills from the "sbpInfo" attributes. When that
 * element closes, endElement sorts the item into a DialogKind.
 */
package app.xml;

import android.text.TextUtils;

import app.model.ActionItem;
import app.model.DialogKind;

import org.xml.sax.Attributes;

public final class ScenarioXmlHandler extends BaseXmlHandler {
    public Object data;
    public boolean allowSbp;
    public final int mode;

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Only mode 1 does work on closing elements, and each mode passes the event to the base
        // handler first.
        switch (this.mode) {
            case 1:
                super.endElement(uri, localName, qName);
                if ("sbpInfo".equals(localName)) {
                    DialogKind dialogKind;
                    if (this.allowSbp) {
                        dialogKind = DialogKind.ALLOW_SBP;
                    } else {
                        // Without allowSbp the choice runs: non-empty text with an empty title
                        // gives INFO_DIALOG, and with a title DOC_DIALOG; empty text with a url
                        // gives REQUEST_SCREEN; all empty throws. E.g. sbp="0" with sbpText set
                        // and no docId gives INFO_DIALOG.
                        if (!TextUtils.isEmpty(((ActionItem) this.data).text)) {
                            dialogKind = TextUtils.isEmpty(((ActionItem) this.data).title) ? DialogKind.INFO_DIALOG : DialogKind.DOC_DIALOG;
                        } else if (!TextUtils.isEmpty(((ActionItem) this.data).url)) {
                            dialogKind = DialogKind.REQUEST_SCREEN;
                        } else {
                            throw new IllegalStateException("Invalid scenario");
                        }
                    }
                    ((ActionItem) this.data).kind = dialogKind;
                    return;
                }
                return;
            default:
                super.endElement(uri, localName, qName);
                return;
        }
    }

    @Override
    public final void startElement(String uri, String elementName, String qName, Attributes attributes) {
        // The local starts true and is cleared unless "v" is exactly "1", so a missing attribute
        // gives false.
        boolean allowSbp = true;
        super.startElement(uri, elementName, qName, attributes);
        switch (this.mode) {
            case 0:
                // Mode 0 matches "s" ignoring case, while "sbpInfo" is matched case-sensitively.
                if (elementName.equalsIgnoreCase("s")) {
                    if (!"1".equals(attributes.getValue("v"))) {
                        allowSbp = false;
                    }
                    this.allowSbp = allowSbp;
                    this.data = attributes.getValue("m");
                    return;
                }
                return;
            default:
                if ("sbpInfo".equals(elementName)) {
                    // Attributes are matched by local name and written to the fields mapped below,
                    // e.g. "docId" into title and "descriptionText" into url. Unknown names are
                    // skipped, and a repeated name keeps its last value.
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String value = attributes.getValue(i);
                        String localName = attributes.getLocalName(i);
                        switch (localName) {
                            case "agreementText":
                                ((ActionItem) this.data).id = value;
                                break;
                            case "sbp":
                                this.allowSbp = "1".equals(value);
                                break;
                            case "docId":
                                ((ActionItem) this.data).title = value;
                                break;
                            case "title":
                                ((ActionItem) this.data).buttonText = value;
                                break;
                            case "descriptionText":
                                ((ActionItem) this.data).url = value;
                                break;
                            case "sbpText":
                                ((ActionItem) this.data).text = value;
                                break;
                            default:
                                break;
                        }
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Mode 1 starts every ActionItem text field empty and kind null, so a field with no matching
     * attribute reads as empty when endElement sorts the item.
     */
    public ScenarioXmlHandler(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                ActionItem actionItem = new ActionItem();
                actionItem.title = "";
                actionItem.text = "";
                actionItem.buttonText = "";
                actionItem.url = "";
                actionItem.id = "";
                actionItem.kind = null;
                this.data = actionItem;
                this.allowSbp = false;
                return;
            default:
                return;
        }
    }
}
