package ru.ZalteVio.JCSP.tools.common.window;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One reader the provider offers in the reader choice (READER_INFO extra): its name and the
 * names of the applets on it (none for a plain reader).
 */
public class ReaderInfo implements Parcelable {
    public final String name;
    public final String[] applets;

    public ReaderInfo(String name, String[] applets) {
        this.name = name;
        this.applets = applets != null ? applets : new String[0];
    }

    protected ReaderInfo(Parcel in) {
        this(in.readString(), in.createStringArray());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringArray(applets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReaderInfo> CREATOR = new Creator<ReaderInfo>() {
        @Override
        public ReaderInfo createFromParcel(Parcel in) {
            return new ReaderInfo(in);
        }

        @Override
        public ReaderInfo[] newArray(int size) {
            return new ReaderInfo[size];
        }
    };
}
