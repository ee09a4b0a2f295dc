/*
 * Request of type getAccount named orgInfo, with an empty context and version 1.0. It carries one
 * child element p built from Info: phone in attribute t, organization in n and id in id.
 */
package com.valritix.mbcphone.screen.model.docs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class PribeDexInfoDocumentRequest extends BaseDocument {

    /**
     * Sets the inherited fields to the same values as the same-named private fields below, which
     * hide them here.
     */
    public PribeDexInfoDocumentRequest() {
        super.name = "orgInfo";
        super.documentType = "getAccount";
        super.context = "";
    }

    @Attribute(name = "n")
    private String name = "orgInfo";


    @Attribute(name = "c")
    private String context = "";

    @Attribute(name = "t")
    private String documentType = "getAccount";

    @Attribute(name = "v")
    protected String version = "1.0";

    /**
     * Elements are required by default, so info must be set before writing or serialization fails.
     */
    @Element(name = "p")
    public Info info;

    @Root(strict = false)
    public static class Info {

        @Attribute(name = "t")
        public String phone;

        @Attribute(name = "n")
        public String organization;

        @Attribute(name = "id")
        public String id;

    }

}
