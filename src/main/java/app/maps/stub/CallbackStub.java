/*
 * Handles binder transaction 1 by unwrapping the object argument and handing it to the
 * CallbackHost listener. The reply carries no result value.
 */
package app.maps.stub;

import android.os.Parcel;

import c7.RemoteStub;

import g7.ObjectWrapper;
import g7.ObjectWrapperFactory;
import g7.ParcelUtil;

import j7.CallbackHost;

import l7.ObjectWrapperValue;

public abstract class CallbackStub extends RemoteStub {
    public CallbackStub(String str, int i) {
        super(str, i);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        if (i != 1) {
            return false;
        }
        // Only one strong binder is read; the check that follows rejects a request with any data
        // left over.
        ObjectWrapper objectWrapper = ObjectWrapperFactory.fromBinder(parcel.readStrongBinder());
        ParcelUtil.enforceNoDataAvail(parcel);
        ((CallbackHost) this).listener.onCallback(new ObjectWrapperValue(objectWrapper));
        parcel2.writeNoException();
        return true;
    }
}
