/*
 * Builds an authenticated "R" request for one news attachment. The caller fills the "p" element
 * with the document id ("a") and the attachment id ("c"), and the constructor mirrors the
 * serialized defaults into the base fields.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class AttachmentRequest extends BaseAuthDocument {
    @Attribute(name = "v")
    public String version = "1.0";
    @Attribute(name = "c")
    private String context = "attachment";
    @Attribute(name = "n")
    private String name = "News";
    @Attribute(name = "t")
    private String documentType = "dictionary";
    /**
     * The constructor does not create this, so callers must assign it, and both of its attributes
     * are declared required.
     */
    @Element(name = "p")
    public Attachment attachment;

    public AttachmentRequest() {
        super();
        super.name = this.name;
        super.documentType = this.documentType;
        super.context = this.context;
    }

    @Root(strict = false)
    public static class Attachment {
        @Attribute(name = "a")
        public String docId;
        @Attribute(name = "c")
        public String attachmentId;
    }
}
