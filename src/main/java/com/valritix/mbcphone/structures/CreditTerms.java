/*
 * Holds a credit-terms document whose values live in metadata fields loaded under the name
 * "CreditTerms", and writes them into an XML element. appendCommonFields first lets the base class
 * add its fields, then adds one child per credit field through addTextField, which reads each
 * value with getStringValue, so a missing field yields an empty string. getLongValue,
 * getStringValue and setFieldValue all find the field by name through getMetaField. DocsBlock and
 * its Template carry attached document descriptions across a Parcel, each reading its fields back
 * in the exact order it wrote them.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.StructureCreator;
import app.util.FormUtils;

public class CreditTerms extends BaseDocument {
    public static final Parcelable.Creator<CreditTerms> CREATOR = new StructureCreator(20);

    /**
     * Immutable description of one document block: four strings plus a list of Template entries.
     * The Parcel constructor and writeToParcel must keep the same order: kind, title, number,
     * date, then the typed template list.
     */
    public static class DocsBlock implements Parcelable {
        public static final Creator<DocsBlock> CREATOR = new CreditTermsDocsBlockCreator();
        public final String date;
        public final String kind;
        public final String number;
        public final String title;
        public final ArrayList templates;

        /**
         * One file reference in a block. The Parcel constructor reads fileName, fileType and
         * fileId in the order writeToParcel writes them; swapping either side would shift values
         * into the wrong fields.
         */
        public static class Template implements Parcelable {
            public static final Creator<Template> CREATOR = new CreditTermsDocsBlockTemplateCreator();
            public final String fileId;
            public final String fileName;
            public final String fileType;

            public Template(Parcel parcel) {
                this.fileName = parcel.readString();
                this.fileType = parcel.readString();
                this.fileId = parcel.readString();
            }

            public Template(String fileName, String fileType, String fileId) {
                this.fileName = fileName;
                this.fileType = fileType;
                this.fileId = fileId;
            }

            @Override // android.os.Parcelable
            public final int describeContents() {
                return 0;
            }

            @Override // android.os.Parcelable
            public final void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(this.fileName);
                parcel.writeString(this.fileType);
                parcel.writeString(this.fileId);
            }
        }

        public DocsBlock(Parcel parcel) {
            this.kind = parcel.readString();
            this.title = parcel.readString();
            this.number = parcel.readString();
            this.date = parcel.readString();
            // createTypedArrayList rebuilds each entry through Template.CREATOR, and gives null if
            // the writer sent a null list.
            this.templates = parcel.createTypedArrayList(Template.CREATOR);
        }

        /**
         * Copy constructor: copies the strings and builds a new list with a new Template per
         * entry, so adding to or removing from the copy's list leaves the source's list unchanged.
         * Example: a source with two templates gives a copy whose list has size 2 but holds
         * distinct Template objects.
         */
        public DocsBlock(DocsBlock docsBlock) {
            this.kind = docsBlock.kind;
            this.title = docsBlock.title;
            this.number = docsBlock.number;
            this.date = docsBlock.date;
            ArrayList arrayList = new ArrayList(docsBlock.templates.size());
            Iterator it = docsBlock.templates.iterator();
            while (it.hasNext()) {
                Template template = (Template) it.next();
                arrayList.add(new Template(template.fileName, template.fileType, template.fileId));
            }
            this.templates = arrayList;
        }

        /**
         * Starts with an empty, not null, template list, so callers can add templates directly.
         */
        public DocsBlock(String kind, String title, String number, String date) {
            this.kind = kind;
            this.title = title;
            this.number = number;
            this.date = date;
            this.templates = new ArrayList();
        }

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.kind);
            parcel.writeString(this.title);
            parcel.writeString(this.number);
            parcel.writeString(this.date);
            parcel.writeTypedList(this.templates);
        }
    }

    /**
     * Appends one child element named after the field and holding its string value; a field absent
     * from metadata is written as an empty string, because getStringValue returns "" for it.
     */
    public final void addTextField(Document document, Element element, String str) throws Exception {
        element.appendChild(createXmlElement(document, str, getStringValue(str), "p"));
    }

    @Override
    public final void appendCommonFields(String str, Document document, Element element) throws Exception {
        // The str argument is ignored and "p" is passed to the base class and to every child. Base
        // fields come first, then the credit fields in the order listed, which is the order they
        // appear in the output element.
        super.appendCommonFields("p", document, element);
        addTextField(document, element, "Account");
        addTextField(document, element, "ProductId");
        addTextField(document, element, "ProductName");
        addTextField(document, element, "ProductType");
        addTextField(document, element, "Amount");
        addTextField(document, element, "CurrencyIsoCode");
        addTextField(document, element, "Rate");
        addTextField(document, element, "RateText");
        addTextField(document, element, "Period");
        addTextField(document, element, "PeriodUnit");
        addTextField(document, element, "Periodicity");
        addTextField(document, element, "RepaymentName");
        addTextField(document, element, "GoalName");
        addTextField(document, element, "ProvisionName");
        addTextField(document, element, "ReceivingDate");
        addTextField(document, element, "TransferAccount");
        addTextField(document, element, "TransferBankBIC");
        addTextField(document, element, "SignMethod");
        addTextField(document, element, "DepartmentID");
        addTextField(document, element, "DepartmentName");
        addTextField(document, element, "DepartmentAddress");
        addTextField(document, element, "DepartmentPhone");
        addTextField(document, element, "CountryCode");
        addTextField(document, element, "Country");
        addTextField(document, element, "CountryIsoCode");
        addTextField(document, element, "Subject");
        addTextField(document, element, "District");
        addTextField(document, element, "City");
        addTextField(document, element, "Place");
        addTextField(document, element, "Street");
        addTextField(document, element, "House");
        addTextField(document, element, "Building");
        addTextField(document, element, "Flat");
        addTextField(document, element, "Comment");
        addTextField(document, element, "ReqOriginalDocs");
        addTextField(document, element, "ContactPersonName");
        addTextField(document, element, "ContactPersonPhone");
        addTextField(document, element, "BankComment");
        addTextField(document, element, "RejectReason");
        addTextField(document, element, "ApplicationNumber");
        addTextField(document, element, "ApplicationDate");
    }

    @Override
    public final String getDocumentType() {
        return "CreditTerms";
    }

    @Override
    public final Long getLongValue(String str) {
        // A known field's value is converted to Long with null as the fallback; only when the name
        // has no meta field does the lookup go to the base class.
        BaseAbstractField metaField = getMetaField(str);
        return metaField != null ? FormUtils.objectToLongOrDefault(metaField.value, null) : super.getLongValue(str);
    }

    @Override
    public final String getStringValue(String str) {
        // Returns "" for an unknown name and passes "" as the default to toStringOrDefault; it
        // never consults the base class.
        BaseAbstractField metaField = getMetaField(str);
        return metaField != null ? FormUtils.toStringOrDefault(metaField.value, "") : "";
    }

    @Override
    public final String getTypeName() {
        throw null;
    }

    @Override
    public final boolean setFieldValue(Object obj, String str) {
        if (super.setFieldValue(obj, str)) {
            return false;
        }
        // Reached only when the base class does not take the name; the value is then stored in the
        // matching meta field, and true is returned only in that case, while an unknown name gives
        // false.
        BaseAbstractField metaField = getMetaField(str);
        if (metaField == null) {
            return false;
        }
        metaField.value = obj;
        return true;
    }

    public CreditTerms() {
        // Loads the "CreditTerms" metadata that the getters and setFieldValue search through
        // getMetaField.
        loadMetadata("CreditTerms");
    }

    public CreditTerms(Parcel parcel) {
        // Restoration from a Parcel is left entirely to BaseDocument; loadMetadata is not called
        // on this path.
        super(parcel);
    }
}
