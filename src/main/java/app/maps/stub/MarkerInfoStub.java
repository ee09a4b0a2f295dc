/*
 * Receives marker calls on codes 1, 2 and 3. Each code reads one wrapped object and checks that
 * nothing else remains in the request. It then looks the object up in the MapViewHost registry's
 * entries map, keyed by ObjectWrapperValue. The reply is empty and free of exceptions. Codes 1 and
 * 2 share one path, and every other code returns false.
 */
package app.maps.stub;

import android.os.Parcel;

import java.util.Map;

import c7.RemoteStub;

import da.MarkerEntry;
import da.MarkerRegistry;

import g7.ObjectWrapper;
import g7.ObjectWrapperFactory;
import g7.ParcelUtil;

import j7.MapViewHost;

import l7.ObjectWrapperValue;

public abstract class MarkerInfoStub extends RemoteStub {
    public MarkerInfoStub(String str, int i) {
        super(str, i);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        // Only code 3 takes this branch; codes 1 and 2 skip it, and any other code is refused
        // here.
        if (i != 1 && i != 2) {
            if (i != 3) {
                return false;
            }
            ObjectWrapper objectWrapper = ObjectWrapperFactory.fromBinder(parcel.readStrongBinder());
            ParcelUtil.enforceNoDataAvail(parcel);
            MapViewHost mapViewHost = (MapViewHost) this;
            ObjectWrapperValue value = new ObjectWrapperValue(objectWrapper);
            // The key is a fresh ObjectWrapperValue, so a hit depends on its equals and hashCode
            // matching the stored key; a missing object gives null.
            MarkerEntry markerEntry = (MarkerEntry) ((Map) ((MarkerRegistry) mapViewHost.registry).entries).get(value);
            parcel2.writeNoException();
            return true;
        }
        ObjectWrapper objectWrapper2 = ObjectWrapperFactory.fromBinder(parcel.readStrongBinder());
        ParcelUtil.enforceNoDataAvail(parcel);
        MapViewHost mapViewHost2 = (MapViewHost) this;
        ObjectWrapperValue value2 = new ObjectWrapperValue(objectWrapper2);
        // This is the same lookup as code 3, used for both code 1 and code 2.
        MarkerEntry markerEntry2 = (MarkerEntry) ((Map) ((MarkerRegistry) mapViewHost2.registry).entries).get(value2);
        parcel2.writeNoException();
        return true;
    }
}
