/*
 * Minimum-balance petition using the investment base unchanged, adding only its type names and
 * Parcel support.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ParcelableFactory;

public class IssueNsoPetition extends IssueInvestmentPetition {
    public IssueNsoPetition() {
        // The parent constructor has already loaded metadata for the same name, through
        // getTypeName.
        loadMetadata("IssueNsoPetition");
    }

    public IssueNsoPetition(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<IssueNsoPetition> CREATOR = new ParcelableFactory(24);

    @Override
    public final String getDocumentType() {
        return "MinBalance";
    }

    @Override
    public final String getTypeName() {
        return "IssueNsoPetition";
    }
}
