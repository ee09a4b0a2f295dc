/*
 * Collects cashier records from SAX events: each ROW element starts a new AcquiringCashier, its
 * FIELD children fill it by name and value, the closing ROW appends it to cashiers, and the
 * closing A element hands the whole list to the document as its CashierSets field.
 */
package app.xml;

import com.valritix.mbcphone.structures.AcquiringCashier;
import com.valritix.mbcphone.structures.MobileAcquiring;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class CashierSetsHandler extends DocumentElementHandler {
    public AcquiringCashier currentCashier;
    public final ArrayList cashiers = new ArrayList();

    public CashierSetsHandler() {
        super(new MobileAcquiring(), 0);
    }

    @Override
    public final void endElement(String url, String localName, String name) {
        super.endElement(url, localName, name);
        if (localName.equalsIgnoreCase("ROW"))
            cashiers.add(currentCashier);
        else if (localName.equalsIgnoreCase("A")) {
            this.document.setFieldValue(cashiers, "CashierSets");
            currentCashier = null;
        }
    }

    @Override
    public final void startElement(String url, String localName, String name, Attributes att) {
        super.startElement(url, localName, name, att);

        if (localName.equalsIgnoreCase("ROW"))
            currentCashier = new AcquiringCashier();
        else if (localName.equalsIgnoreCase("FIELD"))
        {
            String n = att.getValue("n");
            String v = att.getValue("v");
            // Arguments go value first, name second; a FIELD needs an enclosing ROW to have set
            // currentCashier.
            currentCashier.setFieldValue(v, n);
        }
    }
}
