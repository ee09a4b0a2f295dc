/*
 * Reads the "A" reply that carries one attachment: an "a" element with optional file name and type
 * attributes and the file content as Base64 text. The root keeps default strict parsing, unlike
 * the nested element.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "A")
public class AttachmentResponse extends BaseDocument {
    @Attribute(name = "v", required = false)
    public String version;
    @Element(name = "a")
    public Attachment attachment;

    @Root(strict = false)
    public static class Attachment {
        @Attribute(name = "fileName", required = false)
        public String fileName;
        @Attribute(name = "type", required = false)
        public String type;
        @Text
        public String base64File;
    }
}
