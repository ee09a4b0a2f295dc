/*
 * Reads an Atm from an XML node. PointConverter fills the address, hours, coordinates, id and
 * service list first, and then attribute p supplies the name.
 */
package com.valritix.mbcphone.screen.model.common.converters;

import com.valritix.mbcphone.screen.model.docs.bank.Atm;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.xmlpull.v1.XmlPullParserException;

public class AtmConverter extends PointConverter<Atm> {

    @Override
    public Atm read(InputNode node) throws Exception {
        Atm item = super.read(node, new Atm());
        // A missing p attribute leaves the name null rather than failing the read.
        item.name = getStringOrNull(node.getAttribute("p"));
        return item;
    }

    @Override
    public void write(OutputNode node, Atm value) {

    }

}
