/*
 * Serializes an R root with fixed v, t, c and n attributes and a p text element carrying pushUID,
 * on top of the auth document base.
 */
package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/* <R v="1.0" t="managepush" c="push" n="userbind" u="???" aid="" p="логин">
 * <p> XML:ENC(base64(xml:ENC(pin)))</p>
 * </R>
 */
@Root(name = "R", strict = false)
public class PushSettingsRequest extends BaseAuthDocument {

    /**
     * Sets the inherited fields, but the annotated private fields below with the same names are
     * what get serialized, so their literals must stay equal.
     */
    public PushSettingsRequest() {
        super.name = "userbind";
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
    private String name = "userbind";

    // UID устройства
    @Element(name = "p")
    public String pushUID;

}
