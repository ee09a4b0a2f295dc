/*
 * Describes a cryptographic key, with its name, algorithm, size, value, owner, version and a
 * primary flag, and passes it between components as a Parcel.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ConfirmationMethod;
import app.model.StructureCreator;

public class CryptoKeyInfo implements Parcelable {
    public static final Parcelable.Creator<CryptoKeyInfo> CREATOR = new StructureCreator(21);
    public int keySize;
    public String name;
    public String owner;
    public boolean primary;
    public String value;
    public int version;
    public ConfirmationMethod algorithm;

    /**
     * Uses -1 as the unknown marker for keySize and version, empty strings for the text fields and
     * ConfirmationMethod.NONE for the algorithm.
     */
    public CryptoKeyInfo() {
        this.name = "";
        this.algorithm = ConfirmationMethod.NONE;
        this.keySize = -1;
        this.value = "";
        this.owner = "";
        this.version = -1;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Shows the key value, or "" when it is null.
        String str = this.value;
        return str == null ? "" : str;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeSerializable(this.algorithm);
        parcel.writeInt(this.keySize);
        parcel.writeString(this.value);
        parcel.writeString(this.owner);
        parcel.writeInt(this.version);
        // primary is written last as a byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.primary ? 1 : 0));
    }

    public CryptoKeyInfo(int i) {
    }
}
