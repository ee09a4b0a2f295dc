/*
 * Builds the request that makes a crypto signature the default: fixed attributes on the root R
 * element, a u element whose text is the signature id, and a p element whose g attribute carries
 * the customer bank record id. The constructor copies name, type and context into the inherited
 * fields and wraps both ids in their nested elements.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "R", strict = false)
public class SetDefaultSignatureRequest extends BaseAuthDocument
{
    private static final String NAME = "cryptoprofile";
    private static final String DOCUMENT_TYPE = "default";
    private static final String CONTEXT = "setdefault";

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "t")
    private String documentType = DOCUMENT_TYPE;

    @Attribute(name = "n")
    private String name = NAME;

    @Attribute(name = "c")
    private String context = CONTEXT;

    @Element(name = "u")
    private UID uid;

    @Element(name = "p")
    private Info info;

    public SetDefaultSignatureRequest(String signatureId, String customerBankRecordId)
    {
        super.name = NAME;
        super.documentType = DOCUMENT_TYPE;
        super.context = CONTEXT;

        uid = new UID(signatureId);
        info = new Info(customerBankRecordId);
    }

    @Root(strict = false)
    public static class UID
    {
        /**
         * Written as the text content of u, not as an attribute.
         */
        @Text
        public String signatureId;

        public UID(String signatureId)
        {
            this.signatureId = signatureId;
        }
    }

    @Root(strict = false)
    public static class Info
    {
        /**
         * The same g attribute that the signature list request sends.
         */
        @Attribute(name = "g")
        public String customerBankRecordId;

        public Info(String customerBankRecordId)
        {
            this.customerBankRecordId = customerBankRecordId;
        }
    }
}
