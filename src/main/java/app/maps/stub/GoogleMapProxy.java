/*
 * Binder client for the IGoogleMapDelegate interface, which GoogleMapStub builds when the delegate
 * is remote.
 */
package app.maps.stub;

import android.os.IBinder;

import c7.RemoteProxy;

public final class GoogleMapProxy extends RemoteProxy {
    public GoogleMapProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
