/*
 * Answers codes 1 and 2 for SnapshotHost. Each code reads one wrapped object and checks that the
 * request is fully read. It then looks the object up in the host registry's entries map. The reply
 * is an ObjectWrapperBinder written as an interface. Both branches run the same steps, and unknown
 * codes return false.
 */
package app.maps.stub;

import android.os.Parcel;

import java.util.Map;

import a7.ObjectWrapperBinder;

import c7.RemoteStub;

import da.MarkerEntry;

import g7.ObjectWrapper;
import g7.ObjectWrapperFactory;
import g7.ParcelUtil;

import j7.SnapshotHost;

import l7.ObjectWrapperValue;

public abstract class SnapshotStub extends RemoteStub {
    public SnapshotStub(String str, int i) {
        super(str, i);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        ObjectWrapperBinder objectWrapper;
        // Code 2 is handled inside this branch; any code other than 1 or 2 falls out to return
        // false.
        if (i != 1) {
            if (i == 2) {
                ObjectWrapper wrapped = ObjectWrapperFactory.fromBinder(parcel.readStrongBinder());
                ParcelUtil.enforceNoDataAvail(parcel);
                SnapshotHost snapshotHost = (SnapshotHost) this;
                ObjectWrapperValue value = new ObjectWrapperValue(wrapped);
                MarkerEntry markerEntry = (MarkerEntry) ((Map) snapshotHost.registry.entries).get(value);
                objectWrapper = new ObjectWrapperBinder(null);
                // The no-exception header must come before the interface, because the caller reads
                // the status before the result.
                parcel2.writeNoException();
                ParcelUtil.writeInterface(parcel2, objectWrapper);
                return true;
            }
            return false;
        }
        // Code 1 repeats the code 2 steps: read, check, look up, then reply.
        ObjectWrapper wrapped2 = ObjectWrapperFactory.fromBinder(parcel.readStrongBinder());
        ParcelUtil.enforceNoDataAvail(parcel);
        SnapshotHost snapshotHost2 = (SnapshotHost) this;
        ObjectWrapperValue value2 = new ObjectWrapperValue(wrapped2);
        MarkerEntry markerEntry2 = (MarkerEntry) ((Map) snapshotHost2.registry.entries).get(value2);
        objectWrapper = new ObjectWrapperBinder(null);
        parcel2.writeNoException();
        ParcelUtil.writeInterface(parcel2, objectWrapper);
        return true;
    }
}
