package com.valritix.mbcphone.screen.model.common.converters;

import com.valritix.mbcphone.screen.model.common.DocumentCurrency;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a currency rate entry from the attributes of one node.
 */
public class DocumentCurrencyConverter implements Converter<DocumentCurrency> {

    @Override
    public DocumentCurrency read(InputNode node) throws Exception {
        DocumentCurrency item = new DocumentCurrency();
        // getAttribute returns null when an attribute is absent, so every required attribute read
        // here must be present or the read fails with a NullPointerException; optional ones go
        // through optionalFloat.
        item.buyPrice = parseFloat(node.getAttribute("b").getValue());
        item.currencyCode = node.getAttribute("c").getValue();
        item.relativeBuy = optionalFloat(node, "db");
        item.relativeSale = optionalFloat(node, "ds");
        item.isoCode = parseInt(node.getAttribute("i").getValue());
        item.scaleCurrency = parseInt(node.getAttribute("l").getValue());
        item.dependOfCurrencyIsoCode = node.getAttribute("r").getValue();
        item.salePrice = optionalFloat(node, "s");
        // date1 is a primitive long, so an unparsable value leaves it at 0.
        Long date1 = parseLong(node.getAttribute("d").getValue());
        item.date1 = date1 != null ? date1 : 0L;
        // Parsed as a long and not validated, so an unparsable value leaves date2 null.
        item.date2 = parseLong(node.getAttribute("t").getValue());
        item.dependOfCurrencyCode = parseInt(node.getAttribute("w").getValue());
        return item;
    }

    /**
     * Writing is a no-op; this type is only read from responses.
     */
    @Override
    public void write(OutputNode node, DocumentCurrency value) {

    }

    /**
     * Reads an optional float attribute; an absent attribute gives null.
     */
    private Float optionalFloat(InputNode node, String name) throws Exception {
        InputNode attribute = node.getAttribute(name);
        return attribute == null ? null : parseFloat(attribute.getValue());
    }

    /**
     * Returns null instead of throwing when the text is not a number, so a bad field becomes null
     * and the rest of the entry is still read.
     */
    private Float parseFloat(String value) {
        Float result = null;
        try {
            result = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            // noop
        }
        return result;
    }

    /**
     * Same contract as parseFloat: unparsable text gives null.
     */
    private Integer parseInt(String value) {
        Integer result = null;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // noop
        }
        return result;
    }

    /**
     * Same contract as parseFloat: unparsable text gives null.
     */
    private Long parseLong(String value) {
        Long result = null;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            // noop
        }
        return result;
    }

}
