/*
 * Reads the "A" reply to a session check. It has a required version attribute and a required "s"
 * result, whose code attribute is mandatory and whose message is optional. Unknown content is
 * ignored.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class CheckSessionResponse extends BaseDocument {
    @Attribute(name = "v")
    public String version;

    @Element(name = "s")
    public Result result;

    @Root(strict = false)
    public static class Result {
        @Attribute(name = "v")
        public String code;

        @Attribute(name = "m", required = false)
        public String message;
    }
}
