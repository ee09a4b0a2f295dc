/*
 * Builds the "R" request for the versions-info dictionary in the "getdict" context.
 */
package com.valritix.mbcphone.screen.model.docs.init;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class VersionsRequest extends BaseDocument {
    @Attribute(name = "v")
    public String version = "1.0";
    @Attribute(name = "c")
    public String context = "getdict";
    @Attribute(name = "n")
    public String name = "versionsinfo";
    @Attribute(name = "t")
    public String documentType = "dictionary";

    /**
     * This body runs after the field initializers, so the base fields receive "versionsinfo",
     * "dictionary" and "getdict".
     */
    public VersionsRequest() {
        super();
        super.name = this.name;
        super.documentType = this.documentType;
        super.context = this.context;
    }
}
