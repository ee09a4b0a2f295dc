/*
 * Builds an outgoing "R" request for a style dictionary, with fixed attribute values, an "about"
 * element whose width and height are both "auto", and a "hash" element that holds the caller's
 * hash as text. The constructor copies the name, type and context defaults into the BaseDocument
 * fields so that the base class sees the same values that get serialized here.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "R", strict = false)
public class StyleRequest extends BaseDocument {
    @Attribute(name = "v")
    private String version = "1.0";
    @Attribute(name = "c")
    private String context = "";
    @Attribute(name = "n")
    private String name = "style40";
    @Attribute(name = "t")
    private String documentType = "dictionary";
    @Element(name = "about")
    private Sizes aboutSizes;
    @Element(name = "hash")
    private Hash hash;

    /**
     * Field initializers run before this body, so this.name, this.documentType and this.context
     * already hold their defaults when they are copied to super.
     */
    public StyleRequest(String hash) {
        aboutSizes = new Sizes("auto", "auto");
        super.name = this.name;
        super.documentType = this.documentType;
        super.context = this.context;
        this.hash = new Hash(hash);
    }

    @Root(strict = false)
    public static class Sizes {
        @Attribute(name = "w")
        private String width;
        @Attribute(name = "h")
        private String height;

        public Sizes(String width, String height) {
            this.width = width;
            this.height = height;
        }
    }

    @Root(strict = false)
    public static class Hash {
        @Text
        public String hash;

        public Hash(String hash) {
            // A null hash becomes an empty string, which gives an empty hash element instead of a
            // null text value.
            this.hash = hash == null ? "" : hash;
        }
    }
}
