/*
 * Builds the request for the list of managed devices: a root R element with fixed context, name,
 * type and version attributes and no body, whose constructor copies the same name, type and
 * context into the inherited fields.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class MyDevicesRequest extends BaseAuthDocument
{
    @Attribute(name = "c")
    private String context = "getdict";
    @Attribute(name = "n")
    private String name = "managedevicelist";
    @Attribute(name = "t")
    private String documentType = "dictionary";
    @Attribute(name = "v")
    private String version = "1.0";

    public MyDevicesRequest()
    {
        super.name = name;
        super.documentType = documentType;
        super.context = context;
    }
}
