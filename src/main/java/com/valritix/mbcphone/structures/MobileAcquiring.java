/*
 * Specializes the acquiring statement for phone acquiring. It reports the PhoneAcquireStatement
 * type and extends the base XML with a fixed concession, a CashierSets element holding one row per
 * cashier, and a personal-data agreement flag.
 */
package com.valritix.mbcphone.structures;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MobileAcquiring extends Acquiring
{

    @Override
    public final String getDocumentType()
    {
        return "PhoneAcquireStatement";
    }

    @Override
    public final String getTypeName()
    {
        return "MobileAcquiring";
    }

    @Override
    public final void appendCommonFields(String namespace, Document doc, Element root) throws Exception
    {
        super.appendCommonFields("p", doc, root);

        this.appendStringField(doc, root, "FixConcession");

        Node e = this.createXmlElement(doc, "CashierSets", "", "p");
        // The constructor seeds an empty list, which yields an empty CashierSets element. Each
        // AcquiringCashier writes its six fields into its own row.
        List<AcquiringCashier> cashiers = (List<AcquiringCashier>) this.getMetaField("CashierSets").value;
        for(AcquiringCashier ac : cashiers)
        {
            Element rowEl = doc.createElement("row");

            ac.appendField(doc, rowEl, "CashierId");
            ac.appendField(doc, rowEl, "Name");
            ac.appendField(doc, rowEl, "Surname");
            ac.appendField(doc, rowEl, "SecondName");
            ac.appendField(doc, rowEl, "Email");
            ac.appendField(doc, rowEl, "Phone");

            e.appendChild(rowEl);
        }

        root.appendChild(e);

        // Written after CashierSets, so the element order is concession, then cashiers, then
        // agreement flag.
        this.appendStringField(doc, root, "AgreementPersFlag");
    }

    public MobileAcquiring(Acquiring acq)
    {
        super(acq);
    }

    public MobileAcquiring()
    {
        this.setFieldValue("", "FixConcession");

        this.setFieldValue(new ArrayList(), "CashierSets");
        this.setFieldValue("", "AgreementPersFlag");

        // AgreementPersFlagText is stored but not written by appendCommonFields.
        this.setFieldValue("", "AgreementPersFlagText");
    }
}
