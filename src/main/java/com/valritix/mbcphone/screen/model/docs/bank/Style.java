/*
 * A key/value pair read from an element's "k" and "v" attributes, both of which are required.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Style {

    @Attribute(name = "k")
    public String key;

    @Attribute(name = "v")
    public String value;
}
