/*
 * Builds an authenticated "R" count request for mandatory notifications. The constructor creates
 * Body, which creates its DocType, so the "p" and "t" chain with n="News" is always present and
 * callers set nothing.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class MustReadNewsRequest extends BaseAuthDocument {
    @Attribute(name = "v")
    public String version = "1.0";
    @Attribute(name = "c")
    private String context = "notification";
    @Attribute(name = "n")
    private String name = "mandatory";
    @Attribute(name = "t")
    private String documentType = "count";
    @Element(name = "p")
    private Body body;

    public MustReadNewsRequest() {
        super();
        this.body = new Body();
    }

    @Root(strict = false)
    public static class Body {
        @Element(name = "t")
        private DocType type;

        /**
         * The constructor is private, so only the enclosing request creates a Body.
         */
        private Body() {
            this.type = new DocType();
        }
    }

    @Root(strict = false)
    public static class DocType {
        @Attribute(name = "n")
        private String type = "News";

        private DocType() {}
    }
}
