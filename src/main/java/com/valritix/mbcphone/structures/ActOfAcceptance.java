/*
 * An Invoice variant that reports "ActWorkComplete" as its document type and "ActOfAcceptance" as
 * its type name, with its own parcel creator; each constructor only delegates to Invoice.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

public class ActOfAcceptance extends Invoice {
    public static final Parcelable.Creator<ActOfAcceptance> CREATOR = new StructureParcelCreator(10);
	
    public ActOfAcceptance(Invoice invoice) {
    	super(invoice);
    }

    @Override
    public final String getDocumentType() {
        return "ActWorkComplete";
    }

    @Override
    public final String getTypeName() {
		return "ActOfAcceptance";
	}

    public ActOfAcceptance() {
    }

    public ActOfAcceptance(Parcel parcel) {
        super(parcel);
    }
}
