package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.Unit;

/**
 * Parcelable creator shared by two structure types: kind 0 reads an UnblockCorpCardPetition, any
 * other kind a Unit.
 */
public final class ParcelableFactory3 implements Parcelable.Creator {
    public final int kind;

    public ParcelableFactory3(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return kind == 0 ? new UnblockCorpCardPetition(source) : new Unit(source);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 0 ? new UnblockCorpCardPetition[size] : new Unit[size];
    }
}
