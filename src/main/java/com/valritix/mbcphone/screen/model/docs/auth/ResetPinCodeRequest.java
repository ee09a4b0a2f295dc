/*
 * Builds the "R" request that resets the PIN, with the fixed name "pin", context "reset" and type
 * "auth". Its "p" element carries the device id in the required d attribute.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="R", strict = false)
public class ResetPinCodeRequest extends BaseDocument {
    @Attribute(name="v")
    private String version = "1.0";

    @Attribute(name="n")
    private String name = "pin";

    @Attribute(name="c")
    private String context = "reset";

    @Attribute(name="t")
    private String documentType  = "auth";

    @Element(name = "p")
    public Data data;

    /**
     * Copies the already-initialized constants into the inherited fields and creates the data
     * block. deviceId stays null until the caller sets it, and it must be set because the
     * attribute is required.
     */
    public ResetPinCodeRequest() {
        super.documentType = documentType;
        super.context = context;
        super.name = name;
        data = new Data();
    }

    @Root(strict = false)
    public static class Data {
        @Attribute(name="d")
        public String deviceId;
    }
}
