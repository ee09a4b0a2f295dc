/*
 * Reads the "A" office answer, turning inline "a" entries into Office objects. The list starts
 * empty, so an answer without entries yields an empty list rather than null.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class OfficeResponse extends BaseDocument {
    @Attribute(name = "v")
    public String version;
    @ElementList(entry = "a", required = false, inline = true)
    public List<Office> offices;

    public OfficeResponse() {
        version = "1.0";
        offices = new ArrayList<Office>();
    }
}
