/*
 * Builds the "R" request that submits a confirmation code. The caller passes the name, type and
 * context, then fills in the code in the nested "p" element before the request is serialized.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class CheckConfirmationCodeRequest extends BaseAuthDocument {
    @Attribute(name="v")
    private String version = "1.0";

    @Attribute(name="n")
    private String name;

    @Attribute(name="t")
    private String documentType;

    @Attribute(name="c")
    private String context;

    @Element(name = "p")
    public ConfirmationInfo info;

    @Element(name="u", required = false)
    public String profileUID;

    /**
     * Sets the inherited fields and this class's annotated private copies to the same values, so
     * the base fields agree with the attributes that get written.
     */
    public CheckConfirmationCodeRequest(String name, String docType, String context) {
        super.name = name;
        super.documentType = docType;
        super.context = context;
        this.name = name;
        this.documentType = docType;
        this.context = context;
        this.info = new ConfirmationInfo();
    }

    @Root(strict = false)
    public static class ConfirmationInfo {
        /**
         * This attribute is required, so the code must be set on the info object created by the
         * constructor before the request is written.
         */
        @Attribute(name="c")
        public String code;

        @Attribute(name="u", required = false)
        public String profileUID;
    }

}
