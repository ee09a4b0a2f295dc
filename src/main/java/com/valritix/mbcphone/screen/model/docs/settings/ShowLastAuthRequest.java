/*
 * Builds the settings request about showing the last authorization, with fixed attributes on the
 * root R element and an i element whose a attribute the caller sets on the Show object created in
 * the constructor.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class ShowLastAuthRequest extends BaseAuthDocument
{
    @Attribute(name = "c")
    private String context = "user";
    @Attribute(name = "n")
    private String name = "lastAuth";
    @Attribute(name = "t")
    private String documentType = "settings";
    @Attribute(name = "v")
    private String version = "1.0";

    @Element(name = "i")
    public Show show;

    public ShowLastAuthRequest()
    {
        super.name = name;
        super.documentType = documentType;
        super.context = context;

        show = new Show();
    }

    @Root(strict = false)
    public static class Show
    {
        /**
         * The constructor leaves this null, and a is a required attribute.
         */
        @Attribute(name = "a")
        public String value;
    }
}
