/*
 * Builds the "R" request that sets a new PIN, with the fixed name "pin", context "create" and type
 * "auth". Its "p" element carries, in the pin attribute, the value the caller assigns.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class CreatePinCodeRequest extends BaseAuthDocument {
    @Attribute(name = "v")
    private String version = "1.0";
    @Attribute(name = "n")
    private String name = "pin";
    @Attribute(name = "c")
    private String context = "create";
    @Attribute(name = "t")
    private String documentType = "auth";

    @Element(name = "p")
    public Pin pin;

    /**
     * Field initializers run before this body, so the inherited fields get the constants already
     * set above. The Pin object is created here so the caller only has to fill in pinHash.
     */
    public CreatePinCodeRequest() {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
        pin = new Pin();
    }

    @Root(strict = false)
    public static class Pin {
        @Attribute(name = "pin")
        public String pinHash;
    }
}
