/*
 * Adds a template name, sender and receiver officials, a delivery type and a value date to the
 * base document, and keeps each typed field in step with its metadata entry. setFieldValue lets
 * the superclass chain handle a name first and only then copies the metadata value into the
 * matching field; getStrValueByFieldName reads those fields back as strings. appendCommonFields
 * writes the sender officials and two bank record ids as XML elements after the superclass's, and
 * the Parcel constructor reads the fields back in the order writeToParcel writes them.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.FormUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BasePayDocument extends BaseDocument {
    public String templateName;
    public String senderOfficials;
    public String receiverOfficials;
    public int deliveryType;
    public Long valueDate;

    @Override
    public void appendCommonFields(String nsPre, Document doc, Element obj) throws Exception {
        super.appendCommonFields("p", doc, obj);
        // createXmlElement throws on a null value, so senderOfficials falls back to "" and is
        // written as <p n="SenderOfficials" v=""/>; the two bank record ids below get no such
        // fallback and must be non-null.
        String senderOfficials = this.senderOfficials;
        if (senderOfficials == null) {
            senderOfficials = "";
        }
        obj.appendChild(createXmlElement(doc, "SenderOfficials", senderOfficials, "p"));
        obj.appendChild(createXmlElement(doc, "CustomerBankRecordID", this.customerBankRecordId, "p"));
        obj.appendChild(createXmlElement(doc, "BranchBankRecordID", this.branchBankRecordId, "p"));
    }

    @Override
    public boolean setFieldValue(Object obj, String name) {
        // A true result means the superclass chain already handled this name, so the local switch
        // is skipped.
        boolean r = super.setFieldValue(obj, name);
        if (r) return r;
        BaseMetaField f = getMetaField(name);
        if (f == null) {
            r = false;
            return r;
        } else {
            // The switch reads f.value, not obj: this method never stores obj itself and relies on
            // the superclass call above having put the value into the metadata entry.
            switch (name) {
                case "DeliveryType":
                    this.deliveryType = f.getIntegerOrDefault(0);
                    break;
                case "ReceiverOfficials":
                    this.receiverOfficials = (String) f.value;
                    break;
                case "SenderOfficials":
                    this.senderOfficials = (String) f.value;
                    break;
                case "TemplateName":
                    this.templateName = (String) f.value;
                    break;
                case "ValueDate":
                    this.valueDate = FormUtils.objectToLongOrDefault(f.value, null);
                    break;
                // Names that have metadata but no field here report false, so callers know nothing
                // was copied.
                default:
                    r = false;
                    return r;
            }

            r = true;
            return r;
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        // After the superclass's data, the five fields go in this order, and the Parcel
        // constructor reads them back in the same order, so both must change together; writeValue
        // lets a null valueDate round-trip.
        super.writeToParcel(out, flags);
        out.writeInt(this.deliveryType);
        out.writeString(this.senderOfficials);
        out.writeString(this.receiverOfficials);
        out.writeValue(this.valueDate);
        out.writeString(this.templateName);
    }

    @Override
    public String getStrValueByFieldName(String fieldName) {
        // Names match ignoring case, e.g. "deliverytype" returns "0" for a new document; unknown
        // names fall through to the superclass.
        if (fieldName.equalsIgnoreCase("DeliveryType")) {
            return Integer.toString(this.deliveryType);
        }
        if (fieldName.equalsIgnoreCase("SenderOfficials")) {
            return this.senderOfficials;
        }
        if (fieldName.equalsIgnoreCase("ReceiverOfficials")) {
            return this.receiverOfficials;
        }
        if (fieldName.equalsIgnoreCase("ValueDate")) {
            // Returns null when valueDate is null, as it is after the default and
            // copy constructors.
            return this.valueDate == null ? null : Long.toString(this.valueDate.longValue());
        }
        if (fieldName.equalsIgnoreCase("TemplateName")) {
            return this.templateName;
        }
        return super.getStrValueByFieldName(fieldName);
    }

    /**
     * Each field is assigned directly as well as through setFieldValue, because this class's
     * switch is reached only when a metadata entry exists for the name; templateName is left null.
     */
    public BasePayDocument() {
        this.deliveryType = 0;
        setFieldValue(0, "DeliveryType");
        this.senderOfficials = "";
        setFieldValue("", "SenderOfficials");
        this.receiverOfficials = "";
        setFieldValue("", "ReceiverOfficials");
        setNoteFromBank("");
        this.valueDate = null;
        setFieldValue(null, "ValueDate");
    }

    public BasePayDocument(Parcel in) {
        super(in);
        this.deliveryType = in.readInt();
        this.senderOfficials = in.readString();
        this.receiverOfficials = in.readString();
        this.valueDate = (Long) in.readValue(Long.class.getClassLoader());
        this.templateName = in.readString();
    }

    /**
     * Copies the delivery type and both officials from other but resets the bank note to "" and
     * valueDate to null; templateName is not copied.
     */
    public BasePayDocument(BasePayDocument other) {
        super(other);
        this.deliveryType = other.deliveryType;
        setFieldValue(Integer.valueOf(this.deliveryType), "DeliveryType");
        this.senderOfficials = other.senderOfficials;
        setFieldValue(this.senderOfficials, "SenderOfficials");
        this.receiverOfficials = other.receiverOfficials;
        setFieldValue(this.receiverOfficials, "ReceiverOfficials");
        setNoteFromBank("");
        this.valueDate = null;
        setFieldValue(null, "ValueDate");
    }

    public static final Parcelable.Creator<BasePayDocument> CREATOR = new StructureParcelCreator(20);
}
