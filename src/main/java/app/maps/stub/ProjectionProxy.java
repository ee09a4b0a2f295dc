/*
 * Binder client proxy that adds nothing to RemoteProxy beyond its constructor.
 */
package app.maps.stub;

import android.os.IBinder;

import c7.RemoteProxy;

public final class ProjectionProxy extends RemoteProxy {
    public ProjectionProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
