/*
 * Builds the request for the signature profiles usable for documents: the same cryptoprofile name
 * and default type as the set-default request but with the getdict context, and a p element whose
 * g attribute carries the customer bank record id.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class SignaturesListForDocsRequest extends BaseAuthDocument
{
    private static final String NAME = "cryptoprofile";
    private static final String DOCUMENT_TYPE = "default";
    private static final String CONTEXT = "getdict";

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "t")
    private String documentType = DOCUMENT_TYPE;

    @Attribute(name = "n")
    private String name = NAME;

    @Attribute(name = "c")
    private String context = CONTEXT;

    @Element(name = "p")
    private Info info;

    public SignaturesListForDocsRequest(String customerBankRecordId)
    {
        // Uses the static constants rather than the instance fields, which hold the same values.
        super.name = NAME;
        super.documentType = DOCUMENT_TYPE;
        super.context = CONTEXT;

        info = new Info(customerBankRecordId);
    }

    @Root(strict = false)
    public static class Info
    {
        @Attribute(name = "g")
        public String customerBankRecordId;

        public Info(String customerBankRecordId)
        {
            this.customerBankRecordId = customerBankRecordId;
        }
    }
}
