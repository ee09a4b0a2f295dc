/*
 * Fixed request for the currency dictionary. It serializes to root R with n=currency,
 * t=dictionary, c=two and v=3.0.
 */
package com.valritix.mbcphone.screen.model.docs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class ExchangeRatesDocumentRequest extends BaseDocument {


    /**
     * Sets the inherited fields to the same values as the same-named private fields below, which
     * hide them within this class.
     */
    public ExchangeRatesDocumentRequest() {
         super.name = "currency";
         super.documentType = "dictionary";
         super.context = "two";
    }

    @Attribute(name = "n")
    private String name = "currency";

    @Attribute(name = "c")
    private String context = "two";

    @Attribute(name = "t")
    private String documentType = "dictionary";

    @Attribute(name = "v")
    protected String version = "3.0";

}
