/*
 * Handles binder transaction 1, which carries a LatLng, by calling l() on the owner of the
 * MapCenterHost listener. GoogleMapStub registers that host with transaction 28.
 */
package app.maps.stub;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import c7.RemoteStub;

import g7.ParcelUtil;

import j7.MapCenterHost;

public abstract class MapCenterStub extends RemoteStub {
    public MapCenterStub(String str, int i) {
        super(str, i);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        if (i != 1) {
            return false;
        }
        // Reading the LatLng consumes the argument, so the following check finds the request fully
        // read.
        ParcelUtil.readTyped(parcel, LatLng.CREATOR);
        ParcelUtil.enforceNoDataAvail(parcel);
        ((MapCenterHost) this).listener.owner.l();
        parcel2.writeNoException();
        return true;
    }
}
