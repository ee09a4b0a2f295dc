/*
 * Rebuilds CompositeAction.Step objects from a Parcel through the Step Parcel constructor, and
 * allocates typed Step arrays.
 */
package com.valritix.mbcphone.widget.action.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StepCreator implements Parcelable.Creator<CompositeAction.Step> {
    @Override
    public CompositeAction.Step createFromParcel(Parcel source) {
        return new CompositeAction.Step(source);
    }

    @Override
    public CompositeAction.Step[] newArray(int size) {
        return new CompositeAction.Step[size];
    }
}
