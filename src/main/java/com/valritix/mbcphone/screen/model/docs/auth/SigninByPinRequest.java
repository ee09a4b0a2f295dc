/*
 * Builds the PIN sign-in request: an "R" root with "pin" and "auth" attributes and a "p" child for
 * the device id, PIN hash and optional auth type, which callers fill in after construction.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class SigninByPinRequest extends BaseDocument{

    @Root(strict = false)
    public static class Pin {
        @Attribute(name = "t", required = false)
        public String authType;
        @Attribute(name = "d")
        public String deviceId;
        @Attribute(name = "pin")
        public String hash;
    }

    @Element(name = "p")
    public Pin pin;

    @Attribute(name = "n")
    private String name = "pin";
    @Attribute(name = "v")
    private String version = "1.0";
    @Attribute(name = "c")
    private String context = "";
    @Attribute(name = "t")
    private String documentType = "auth";

    /**
     * Assigns the same name, type and context to the inherited fields that the field initializers
     * give this class's annotated ones. The pin part starts empty.
     */
    public SigninByPinRequest() {
        super.name = "pin";
        super.documentType = "auth";
        super.context = "";
        pin = new Pin();
    }


}
