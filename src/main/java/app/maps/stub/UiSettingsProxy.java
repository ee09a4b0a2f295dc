/*
 * Client proxy whose instances GoogleMapStub reaches through ProjectionHost.target to send UI
 * setting flags.
 */
package app.maps.stub;

import android.os.IBinder;

import c7.RemoteProxy;

public final class UiSettingsProxy extends RemoteProxy {
    public UiSettingsProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
