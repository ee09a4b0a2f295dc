/*
 * Collects account amounts for one currency from SAX events. Each "d" element becomes a
 * CurrencyAmount that is added to a list and to a running total. The closing "a" element wraps
 * that list and total in a CurrencyBalance.
 */
package app.xml;

import com.valritix.mbcphone.structures.Currency;

import app.model.CurrencyAmount;
import app.model.CurrencyBalance;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class AccountsXmlHandler extends BaseXmlHandler {
    public CurrencyBalance result;
    public double total;
    public final Currency currency;
    public List accounts;

    @Override
    public final void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        // result stays null when no "d" element came before the closing "a". The list and total
        // are never reset, so a later "a" rebuilds result from everything seen so far.
        if (localName.equalsIgnoreCase("a")) {
            if (this.accounts != null && !this.accounts.isEmpty()) {
                CurrencyBalance currencyBalance = new CurrencyBalance();
                currencyBalance.currency = this.currency;
                this.result = currencyBalance;
                this.result.amount = this.total;
                this.result.items = this.accounts;
            }
        }
    }

    public AccountsXmlHandler(Currency currency, int i) {
        this.currency = currency;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        String value;
        int i;
        double d;
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("d")) {
            value = attributes.getValue(attributes.getIndex("n"));
            i = app.util.ValueParser.parseIntOrDefault(0, attributes.getValue(attributes.getIndex("o")));
            // The "s" value sets the item amount and also grows total, e.g. s="10.5" then s="4.5"
            // give a total of 15.0 over two items.
            d = app.util.ValueParser.parseDoubleOrDefault(0.0d, attributes.getValue(attributes.getIndex("s")));
            CurrencyAmount currencyAmount = new CurrencyAmount();
            currencyAmount.currency = this.currency;
            currencyAmount.code = value;
            currencyAmount.scale = i;
            currencyAmount.amount = d;
            List list = this.accounts;
            // The list is created on the first "d" only, so accounts stays null until then, which
            // the check in endElement relies on.
            if (list == null) {
                list = new ArrayList();
            }
            this.accounts = list;
            list.add(currencyAmount);
            this.total += d;
        }
    }
}
