/*
 * Serializes to an R root with fixed v, t, c and n attributes and a u element carrying pushUID.
 */
package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//<R v="1.0" t="managepush" c="push" n="read"><u>…</u></R>

@Root(name = "R", strict = false)
public class ConfirmPushRequest extends BaseDocument {

    /**
     * Sets the inherited fields, but the annotated private fields of the same names below are the
     * ones written as attributes, so keep both sets of literals equal.
     */
    public ConfirmPushRequest() {
        super.name = "read";
        super.documentType = "managepush";
        super.context = "push";
    }

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "managepush";

    @Attribute(name = "c")
    private String context = "push";

    @Attribute(name = "n")
    private String name = "read";

    // UID сообщения
    @Element(name = "u")
    public String pushUID;

}
