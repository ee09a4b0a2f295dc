/*
 * Binder client for the camera update factory delegate that MapsInitializerProxy hands out; its
 * marshalling all comes from RemoteProxy.
 */
package app.maps.stub;

import android.os.IBinder;

import c7.RemoteProxy;

public final class CameraUpdateFactoryProxy extends RemoteProxy {
    public CameraUpdateFactoryProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
