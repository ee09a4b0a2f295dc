/*
 * Client side of the maps initializer: each method sends one transaction (4 for the camera update
 * factory, 3 for a new map view delegate, 5 for the bitmap descriptor factory) and reads one
 * binder from the reply. A null binder gives null. A binder whose local interface already has the
 * expected type is returned as is. Any other binder is wrapped in a new proxy with the matching
 * descriptor. RemoteException is declared, not caught.
 */
package app.maps.stub;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

import a7.ObjectWrapperBinder;

import c7.RemoteProxy;

import g7.BitmapDescriptorFactoryDelegate;
import g7.BitmapDescriptorFactoryHolder;
import g7.BitmapDescriptorFactoryProxy;
import g7.ParcelUtil;

public final class MapsInitializerProxy extends RemoteProxy {
    public final CameraUpdateFactoryProxy getCameraUpdateFactory() throws RemoteException {
        CameraUpdateFactoryProxy cameraUpdateFactoryProxy;
        // The request is sent with nothing added after obtainParcel, so this transaction takes no
        // arguments.
        Parcel transactAndRead = transactAndRead(obtainParcel(), 4);
        IBinder readStrongBinder = transactAndRead.readStrongBinder();
        if (readStrongBinder == null) {
            cameraUpdateFactoryProxy = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
            if (queryLocalInterface instanceof CameraUpdateFactoryProxy) {
                cameraUpdateFactoryProxy = (CameraUpdateFactoryProxy) queryLocalInterface;
            } else {
                cameraUpdateFactoryProxy = new CameraUpdateFactoryProxy(readStrongBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 3);
            }
        }
        // The reply is recycled only after the binder has been read from it.
        transactAndRead.recycle();
        return cameraUpdateFactoryProxy;
    }

    public final MapViewProxy newMapViewDelegate(ObjectWrapperBinder objectWrapper, GoogleMapOptions googleMapOptions) throws RemoteException {
        MapViewProxy mapViewProxy;
        Parcel obtainParcel = obtainParcel();
        // The wrapper is written first and the options second, and the receiving side must read
        // them in that order.
        ParcelUtil.writeInterface(obtainParcel, objectWrapper);
        ParcelUtil.writeTyped(obtainParcel, googleMapOptions);
        // Transaction 3 returns the binder for the new map view delegate.
        Parcel transactAndRead = transactAndRead(obtainParcel, 3);
        IBinder readStrongBinder = transactAndRead.readStrongBinder();
        if (readStrongBinder == null) {
            mapViewProxy = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IMapViewDelegate");
            if (queryLocalInterface instanceof MapViewProxy) {
                mapViewProxy = (MapViewProxy) queryLocalInterface;
            } else {
                mapViewProxy = new MapViewProxy(readStrongBinder, "com.google.android.gms.maps.internal.IMapViewDelegate", 3);
            }
        }
        transactAndRead.recycle();
        return mapViewProxy;
    }

    public final BitmapDescriptorFactoryDelegate getBitmapDescriptorFactory() throws RemoteException {
        BitmapDescriptorFactoryDelegate bitmapDescriptorFactoryDelegate;
        // Transaction 5 returns the binder for the bitmap descriptor factory.
        Parcel transactAndRead = transactAndRead(obtainParcel(), 5);
        IBinder readStrongBinder = transactAndRead.readStrongBinder();
        int version = BitmapDescriptorFactoryHolder.version;
        if (readStrongBinder == null) {
            bitmapDescriptorFactoryDelegate = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // The local check accepts any BitmapDescriptorFactoryDelegate, while a remote binder
            // always becomes the concrete BitmapDescriptorFactoryProxy.
            if (queryLocalInterface instanceof BitmapDescriptorFactoryDelegate) {
                bitmapDescriptorFactoryDelegate = (BitmapDescriptorFactoryDelegate) queryLocalInterface;
            } else {
                bitmapDescriptorFactoryDelegate = new BitmapDescriptorFactoryProxy(readStrongBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 3);
            }
        }
        transactAndRead.recycle();
        return bitmapDescriptorFactoryDelegate;
    }

    public MapsInitializerProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
