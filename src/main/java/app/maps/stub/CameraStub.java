/*
 * Forwards binder transaction 1, which carries no arguments, to the renderer's onCameraMove.
 * GoogleMapStub registers a CameraHost for this call.
 */
package app.maps.stub;

import android.os.Parcel;

import c7.RemoteStub;

import j7.CameraHost;

public abstract class CameraStub extends RemoteStub {
    public CameraStub(String str, int i) {
        super(str, i);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Other codes are refused, and the renderer is not touched.
        if (i != 1) {
            return false;
        }
        ((CameraHost) this).renderer.onCameraMove();
        parcel2.writeNoException();
        return true;
    }
}
