/*
 * Handles binder transaction 1 by passing the wrapped argument to the GestureHost listener and
 * returning that listener's boolean decision to the caller.
 */
package app.maps.stub;

import android.os.Parcel;

import c7.RemoteStub;

import g7.ObjectWrapper;
import g7.ObjectWrapperFactory;
import g7.ParcelUtil;

import j7.GestureHost;

import l7.ObjectWrapperValue;

public abstract class BooleanCallbackStub extends RemoteStub {
    public BooleanCallbackStub(String str, int i) {
        super(str, i);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Any other code returns false, so the binder framework treats it as unrecognized.
        if (i != 1) {
            return false;
        }
        ObjectWrapper objectWrapper = ObjectWrapperFactory.fromBinder(parcel.readStrongBinder());
        ParcelUtil.enforceNoDataAvail(parcel);
        boolean handle = ((GestureHost) this).listener.handle(new ObjectWrapperValue(objectWrapper));
        parcel2.writeNoException();
        // The result is encoded as an int, 1 for true and 0 for false, after the no-exception
        // header that the caller reads first.
        parcel2.writeInt(handle ? 1 : 0);
        return true;
    }
}
