/*
 * Specializes the acquiring statement for merchant terminals. It reports the TradeAcquireStatement
 * type and extends the base XML with a request id, plus either subscription pricing fields or
 * turnover pricing fields, chosen by AcqSubscription.
 */
package com.valritix.mbcphone.structures;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MerchantAcquiring extends Acquiring
{

    @Override
    public final String getDocumentType()
    {
        return "TradeAcquireStatement";
    }

    @Override
    public final String getTypeName()
    {
        return "MerchantAcquiring";
    }

    @Override
    public final void appendCommonFields(String namespace, Document doc, Element root) throws Exception
    {
        super.appendCommonFields("p", doc, root);
        this.appendStringField(doc, root, "MiddleRequestId");

        root.appendChild(this.createXmlElement(doc, "AcqSubscription", Integer.toString(this.getIntValue("AcqSubscription")), "p"));
        // Only the value 1 selects subscription pricing, writing TariffLimit, LimitTerminal and
        // CostSubscription. The default 0, or any other value, writes MinTurn and Cost instead.
        if(this.getIntValue("AcqSubscription") == 1)
        {
            this.appendStringField(doc, root, "TariffLimit");
            this.appendStringField(doc, root, "LimitTerminal");
            this.appendStringField(doc, root, "CostSubscription");
        }
        else
        {
            this.appendStringField(doc, root, "MinTurn");
            this.appendStringField(doc, root, "Cost");
        }
    }

    /**
     * Copies from an existing Acquiring through the base constructor; the defaults set by the
     * no-argument constructor are not applied here.
     */
    public MerchantAcquiring(Acquiring acq)
    {
        super(acq);
    }

    public MerchantAcquiring()
    {
        this.setFieldValue("", "MiddleRequestId");
        this.setFieldValue("", "TariffLimit");
        this.setFieldValue("", "LimitTerminal");
        this.setFieldValue("", "CostSubscription");
        this.setFieldValue(0, "AcqSubscription");
        this.setFieldValue("", "MinTurn");
        this.setFieldValue("", "Cost");
    }
}
