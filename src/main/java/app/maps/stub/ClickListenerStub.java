/*
 * Handles binder transaction 1 by wrapping the incoming object and passing it to the
 * ClickListenerHost listener's onClick. It then acknowledges the call with an empty reply.
 */
package app.maps.stub;

import android.os.Parcel;

import c7.RemoteStub;

import g7.ObjectWrapper;
import g7.ObjectWrapperFactory;
import g7.ParcelUtil;

import j7.ClickListenerHost;

import l7.ObjectWrapperValue;

public abstract class ClickListenerStub extends RemoteStub {
    public ClickListenerStub(String str, int i) {
        super(str, i);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        if (i != 1) {
            return false;
        }
        // A null binder is still passed to fromBinder and wrapped, so the listener must cope with
        // whatever value that produces.
        ObjectWrapper objectWrapper = ObjectWrapperFactory.fromBinder(parcel.readStrongBinder());
        ParcelUtil.enforceNoDataAvail(parcel);
        ((ClickListenerHost) this).listener.onClick(new ObjectWrapperValue(objectWrapper));
        parcel2.writeNoException();
        return true;
    }
}
