/*
 * Reads the "A" answer, turning each inline "a" entry into an Atm. When there are no entries, the
 * list stays empty rather than null.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class AtmResponse extends BaseDocument {
    @ElementList(entry = "a", required = false, inline = true)
    public List<Atm> atms = new ArrayList<Atm>();
}
