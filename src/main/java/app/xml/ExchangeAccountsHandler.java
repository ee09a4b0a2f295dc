/*
 * Collects exchange accounts from SAX events: an accounts element starts a new list in accounts,
 * and each accountInfo element becomes one ExchangeAccount appended to it, so an accounts element
 * has to open before any accountInfo.
 */
package app.xml;

import app.attachment.upload.CurrencyDictionary;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.ExchangeAccount;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class ExchangeAccountsHandler extends BaseXmlHandler {
    public ArrayList accounts;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("accounts")) {
            this.accounts = new ArrayList();
        } else if (localName.equalsIgnoreCase("accountInfo")) {
            ExchangeAccount exchangeAccount = new ExchangeAccount();
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                // Attribute names are lowercased so matching ignores case; unknown names fall
                // through to default and are ignored.
                String attrName = attributes.getLocalName(i).toLowerCase();
                String value = attributes.getValue(i);
                switch (attrName) {
                    case "account":
                        exchangeAccount.accountNumber = value;
                        break;
                    case "balance":
                        exchangeAccount.availableRest = FormUtils.objectToDouble(value, null);
                        break;
                    case "accid":
                        exchangeAccount.setBankRecordId(value);
                        break;
                    case "isocode":
                        exchangeAccount.currCodeIso = value;
                        // The alphabetic ISO code is also mapped to its numeric code through the
                        // currency dictionary; a code missing from the map yields an empty string,
                        // so currCode is never null once isocode has been seen.
                        String currCode = (String) CurrencyDictionary.getInstance().alphaToNumeric.get(value);
                        if (currCode == null) {
                            currCode = "";
                        }
                        exchangeAccount.currCode = currCode;
                        break;
                    default:
                        break;
                }
            }
            this.accounts.add(exchangeAccount);
        }
    }
}
