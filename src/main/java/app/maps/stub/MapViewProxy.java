/*
 * Binder client for the IMapViewDelegate interface, produced by newMapViewDelegate.
 */
package app.maps.stub;

import android.os.IBinder;

import c7.RemoteProxy;

public final class MapViewProxy extends RemoteProxy {
    public MapViewProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
