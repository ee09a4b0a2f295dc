/*
 * Holds a petition document whose fields live in metadata loaded by the no-argument constructor,
 * and turns those fields into XML child elements. appendCommonFields lets the base class write
 * first, then adds one element per named field through appendField, which reads each value with
 * getStringValue. setFieldValue stores values into the metadata fields, converting Amount to a
 * double, and the typed getters read them back with defaults.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.StructureCreator;
import app.util.FormUtils;

public class CreateQRCodePetition extends BaseDocument
{
    public static final Parcelable.Creator<CreateQRCodePetition> CREATOR = new StructureCreator(15);

    @Override
    public final void appendCommonFields(String type,Document doc,Element root)throws Exception
    {
        // The type argument is ignored and the base class always receives "p". Its output comes
        // before the twenty-one fields below, which are appended in this fixed order.
        super.appendCommonFields("p",doc,root);
        appendField(doc,root,"BranchBankRecordID");
        appendField(doc,root,"CustomerBankRecordID");
        appendField(doc,root,"MemberId");
        appendField(doc,root,"Account");
        appendField(doc,root,"MerchantId");
        appendField(doc,root,"MerchantName");
        appendField(doc,root,"MerchantRegName");
        appendField(doc,root,"AddressTSP");
        appendField(doc,root,"TemplateVersion");
        appendField(doc,root,"QrcType");
        appendField(doc,root,"Amount");
        appendField(doc,root,"CurrCode");
        appendField(doc,root,"QrcTtl");
        appendField(doc,root,"UnitTime");
        appendField(doc,root,"OrderImage");
        appendField(doc,root,"ImageWidth");
        appendField(doc,root,"ImageHeight");
        appendField(doc,root,"MediaType");
        appendField(doc,root,"QrcName");
        appendField(doc,root,"QrcPose");
        appendField(doc,root,"QrcId");
    }
    /**
     * getStringValue gives an empty string for a field missing from metadata, so such a field
     * still produces an element instead of being skipped.
     */
    public final void appendField(Document doc,Element root,String field)throws Exception{ root.appendChild(createXmlElement(doc,field,getStringValue(field),"p")); }
    /**
     * Reads the Amount field whatever id is passed, and gives 0.0 when metadata has no such field.
     */
    public final double getAmount(String id)
    {
        BaseMetaField field = getMetaField("Amount");
        if (field != null)
            return field.getDoubleOrDefault(0.0);
        else
            return 0.0;
    }
    @Override
    public final String getDocumentType(){ return "SystemFastPayQR"; }
    @Override
    public final boolean setFieldValue(Object value,String id)
    {
        // A value the base class accepts makes this return false without touching the metadata
        // field. Only ids the base refuses reach the lookup below.
        if (super.setFieldValue(value, id))return false;
        BaseAbstractField field = getMetaField(id);
        if (field == null)return false;
        switch (id)
        {
            // Amount is turned into a double, with null as the fallback, so getAmount can read it
            // as a number. Every other id is stored as given.
            case "Amount":
                value = FormUtils.objectToDouble(value, null);
            break;
        }
        field.value = value;
        return true;
    }
    @Override
    public final String getTypeName(){ throw null; }
    @Override
    public final int getIntValue(String id)
    {
        BaseMetaField field = getMetaField(id);
        if (field != null)
            return field.getIntegerOrDefault(0);
        else
            return(super.getIntValue(id));
    }
    @Override
    public final Long getLongValue(String id)
    {
        BaseAbstractField field = getMetaField(id);
        if (field != null)
            return FormUtils.objectToLongOrDefault(field.value, null);
        else
            return(super.getLongValue(id));
    }
    @Override
    public final String getStringValue(String id)
    {
        // Unlike the int and long getters, an id without a metadata field gives an empty string
        // instead of falling back to the base class.
        BaseAbstractField field = getMetaField(id);
        if (field != null)
            return FormUtils.toStringOrDefault(field.value, "");
        else
            return("");
    }
    public CreateQRCodePetition()
    {
        // The Parcel constructor does not call this and leaves its state to super(in).
        loadMetadata("CreateQRCodePetition");
    }
    public CreateQRCodePetition(Parcel in)
    {
        super(in);
    }
}
