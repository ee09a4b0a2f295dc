/*
 * Builds an authenticated "R" request in the "familiarization" context that marks a news item as
 * read. The constructor mirrors the defaults into the base fields and creates an empty
 * NewsDetails, so callers only need to set newsDetails.id.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class NewsReadCheckRequest extends BaseAuthDocument {
    @Attribute(name = "v")
    private String version = "1.0";
    @Attribute(name = "c")
    private String context = "familiarization";
    @Attribute(name = "n")
    private String name = "News";
    @Attribute(name = "t")
    private String documentType = "dictionary";
    @Element(name = "p")
    public NewsDetails newsDetails;

    public NewsReadCheckRequest() {
        super();
        super.name = this.name;
        super.documentType = this.documentType;
        super.context = this.context;
        this.newsDetails = new NewsDetails();
    }

    @Root(strict = false)
    public static class NewsDetails {
        /**
         * This attribute is required, so it must be set before the request is serialized.
         */
        @Attribute(name = "i")
        public String id;
    }
}
