/*
 * Reads an Office from an XML node. The shared PointConverter step fills the location, hours, ids
 * and services, then attributes p, n, f and l set phone, name, fiz and legal.
 */
package com.valritix.mbcphone.screen.model.common.converters;

import com.valritix.mbcphone.screen.model.docs.bank.Office;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.xmlpull.v1.XmlPullParserException;

public class OfficeConverter extends PointConverter<Office> {

    @Override
    public Office read(InputNode node) throws Exception {
        Office item = super.read(node, new Office());
        // Attribute p holds the phone here but holds the name in AtmConverter.
        item.phone = getStringOrNull(node.getAttribute("p"));
        item.name = getStringOrNull(node.getAttribute("n"));
        item.fiz = getStringOrNull(node.getAttribute("f"));
        item.legal = getStringOrNull(node.getAttribute("l"));
        return item;
    }

    @Override
    public void write(OutputNode node, Office value) {

    }

}
