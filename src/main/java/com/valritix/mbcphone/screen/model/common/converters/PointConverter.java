/*
 * Shared reading for bank point types. Each subclass creates its concrete Point, passes it to
 * read(node, value), then adds its own attributes with the same null-tolerant helpers. A missing
 * attribute becomes null instead of failing the read. Each child element s becomes a Point.Service
 * appended to the point's list.
 */
package com.valritix.mbcphone.screen.model.common.converters;

import android.text.TextUtils;

import app.util.FormUtils;

import com.valritix.mbcphone.screen.model.docs.bank.Point;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.xmlpull.v1.XmlPullParserException;

public abstract class PointConverter<T extends Point> implements Converter<T> {

    public String getStringOrNull(InputNode input) throws Exception {
        // A missing attribute or one with no value gives null; otherwise FormUtils converts the
        // text, with null as its fallback.
        if (input == null || input.getValue() == null) {
            return null;
        } else {
            return FormUtils.toStringOrDefault(input.getValue(), null);
        }
    }

    public Double getDoubleOrNull(InputNode input) throws Exception {
        // Unlike getStringOrNull, empty text also counts as absent, so an empty string gives null
        // without any parse attempt.
        if (input == null || TextUtils.isEmpty(input.getValue())) {
            return null;
        } else {
            return FormUtils.objectToDouble(input.getValue(), null);
        }
    }

    public T read(InputNode node, T value) throws Exception {
        value.address = getStringOrNull(node.getAttribute("a"));
        value.workingTime = getStringOrNull(node.getAttribute("w"));
        value.lat = getDoubleOrNull(node.getAttribute("t"));
        value.lon = getDoubleOrNull(node.getAttribute("g"));
        value.internationalName = getStringOrNull(node.getAttribute("o"));
        value.id = getStringOrNull(node.getAttribute("b"));

        InputNode serviceNode = node.getNext("s");
        // getNext("s") returns the next child named s on each call and null once none remain,
        // which ends the loop.
        while (serviceNode != null) {
            Point.Service service = new Point.Service();
            service.id = getStringOrNull(serviceNode.getAttribute("i"));
            service.name = getStringOrNull(serviceNode.getAttribute("j"));
            service.internationalName = getStringOrNull(serviceNode.getAttribute("k"));
            // Appends, so value.services must already be a non-null list when it is passed in.
            value.services.add(service);
            serviceNode = node.getNext("s");
        }

        return value;
    }


}
