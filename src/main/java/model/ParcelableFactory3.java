package model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valritix.mbcphone.structures.UnblockCorpCardPetition;
import com.valritix.mbcphone.structures.Unit;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;
import com.valritix.mbcphone.structures.ZHKUPayment;

/**
 * Parcelable creator shared by the structure types from UnblockCorpCardPetition on: kind 0 reads an
 * UnblockCorpCardPetition, 2 a UsingAbroadCorpCardPetition, 4 a ZHKUPayment, any other kind a Unit.
 */
public final class ParcelableFactory3 implements Parcelable.Creator {
    public final int kind;

    public ParcelableFactory3(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        switch (kind) {
            case 0:
                return new UnblockCorpCardPetition(source);
            case 2:
                return new UsingAbroadCorpCardPetition(source);
            case 4:
                return new ZHKUPayment(source);
            default:
                return new Unit(source);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new UnblockCorpCardPetition[size];
            case 2:
                return new UsingAbroadCorpCardPetition[size];
            case 4:
                return new ZHKUPayment[size];
            default:
                return new Unit[size];
        }
    }
}
