/*
 * A refund variant of SbpPayment that reuses its whole field schema, adds a RefOperationID string
 * field, writes that field after the parent's elements and reports the document type
 * "SystemFastPayBack".
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.ColumnDef;
import app.model.ParcelableFactory2;
import app.model.ValueType;

public class SbpBackPayment extends SbpPayment {

    public static final Creator<SbpBackPayment> CREATOR = new ParcelableFactory2(12);

    @Override
    public final void appendCommonFields(final String ns, Document doc, Element parent) throws Exception {
        super.appendCommonFields("p", doc, parent);
        // Written last, after every SbpPayment element.
        appendField(doc, parent, "RefOperationID");
    }

    @Override
    public final String getDocumentType() {
        return "SystemFastPayBack";
    }

    @Override
    public final void loadMetadata(final String schemaName) {
        super.loadMetadata("SbpPayment");
        ColumnDef columnDef = new ColumnDef("RefOperationID", ValueType.STRING);
        metaFields.put("RefOperationID", new BaseMetaField(columnDef));
    }

    @Override
    public final String getTypeName() {
        return "SbpBackPayment";
    }

    public SbpBackPayment() {
        super();
    }

    public SbpBackPayment(final Parcel in) {
        super(in);
    }
}
