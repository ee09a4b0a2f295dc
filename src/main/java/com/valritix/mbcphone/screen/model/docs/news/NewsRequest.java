/*
 * Builds an authenticated "R" request for the News dictionary with an empty context, and copies
 * the serialized defaults into the base fields in the constructor.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class NewsRequest extends BaseAuthDocument {
    @Attribute(name = "v")
    public String version = "1.0";
    @Attribute(name = "c")
    private String context = "";
    @Attribute(name = "n")
    private String name = "News";
    @Attribute(name = "t")
    private String documentType = "dictionary";

    public NewsRequest() {
        super();
        super.name = this.name;
        super.documentType = this.documentType;
        super.context = this.context;
    }


}
