/*
 * Request for the ATM dictionary: an "R" root with "atm" and "dictionary" attributes, version
 * "1.0" and an empty context, with no body.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class AtmRequest extends BaseDocument {

    @Attribute(name = "v")
    private String version = "1.0";
    @Attribute(name = "c")
    private String context = "";
    @Attribute(name = "n")
    private String name = "atm";
    @Attribute(name = "t")
    private String documentType = "dictionary";


    /**
     * Copies the field initializer values into the inherited name, type and context.
     */
    public AtmRequest() {
        super.name = "atm";
        super.documentType = "dictionary";
        super.context = "";
    }
}
