package app.xml;

import android.util.Pair;

import app.model.BankData;

import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.AdditionalAccountsType;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the AddAccountsCurrencies dictionary: the currencies in which an additional account may be
 * opened ("currency"), each with the account types offered in it ("type" inside it). Attributes
 * carry the dictionary's column names, which the structures' own field setters take. Each
 * currency ends up in rows paired with its types, as the database stores them, and in items.
 */
public final class AccountsCurrencyParser extends BaseListHandler {
    public ArrayList rows = new ArrayList();
    private AdditionalAccountsCurrency currency;
    private ArrayList types;

    public AccountsCurrencyParser(BankData bankData) {
        super(bankData);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase("currency")) {
            currency = new AdditionalAccountsCurrency();
            types = new ArrayList();
            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getLocalName(i);
                String value = attributes.getValue(i);
                if (currency.getFieldFlags(name) == 1) {
                    currency.setIntegerField(name, app.util.ValueParser.parseIntOrDefault(0, value));
                } else {
                    currency.setStringField(name, value);
                }
            }
        } else if (localName.equalsIgnoreCase("type") && currency != null) {
            AdditionalAccountsType type = new AdditionalAccountsType();
            for (int i = 0; i < attributes.getLength(); i++) {
                type.setStringField(attributes.getLocalName(i), attributes.getValue(i));
            }
            // A type belongs to the currency it is listed in.
            type.currencyIsoCode = currency.currencyIsoCode;
            types.add(type);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("currency") && currency != null) {
            rows.add(new Pair<>(currency, types));
            // the currencies alone are the dictionary's list (a picker's page)
            items.add(currency);
            currency = null;
            types = null;
        }
    }
}
