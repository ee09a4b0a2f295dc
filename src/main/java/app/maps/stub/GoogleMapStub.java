/*
 * Handles transaction 1, which delivers a map delegate binder, and drives the whole map setup from
 * it. The binder becomes a GoogleMapProxy wrapped in a MapDelegateAdapter and stored on the
 * GoogleApiMapProvider host. The provider's UI flags are then pushed through a UiSettingsProxy. A
 * MapRenderer with a tile provider is registered for camera moves, and a MapStateListener is
 * registered through MapCenterHost. The renderer's core is then replaced by a MapLifecycleHandler
 * and the renderer is started. Each remote step either succeeds or throws, which ends the setup at
 * that point.
 */
package app.maps.stub;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.worker.WorkerController;
import androidx.fragment.app.z_2;

import com.valritix.mbcphone.ms.maps.GoogleApiMapProvider;

import aa.MapRenderer;

import ba.TileProviderAdapter;
import ba.TileProviderBase;
import ba.TileProviderDelegate;

import c7.RemoteStub;

import ca.MapCoreBase;
import ca.MapCoreImpl;

import da.MarkerEntry;

import e6.MapDelegateAdapter;

import g7.ParcelUtil;

import app.offices.MapFragment;

import j7.CameraHost;
import j7.GoogleMapHost;
import j7.MapCenterHost;
import app.keys.ProjectionHost;

import k2.MapFeatureHolder;
import k2.MapLifecycleHandler;
import k2.MapStateListener;
import k2.UiSettingsState;

import views.ViewFinder;

import java.util.ArrayList;

public abstract class GoogleMapStub extends RemoteStub {
    public GoogleMapStub(String str, int i) {
        super(str, i);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
        GoogleMapProxy mapDelegateImpl;
        if (i != 1) {
            return false;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        // A null binder gives a null delegate, which is still wrapped in the adapter below.
        if (readStrongBinder == null) {
            mapDelegateImpl = null;
        } else {
            // A delegate that lives in this process is used directly; otherwise the binder is
            // wrapped in a new proxy with the same descriptor.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            if (queryLocalInterface instanceof GoogleMapProxy) {
                mapDelegateImpl = (GoogleMapProxy) queryLocalInterface;
            } else {
                mapDelegateImpl = new GoogleMapProxy(readStrongBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 3);
            }
        }
        // This check runs only after the single argument has been read, because it verifies that
        // nothing is left in the request.
        ParcelUtil.enforceNoDataAvail(parcel);
        GoogleApiMapProvider googleApiMapProvider = ((GoogleMapHost) this).provider;
        MapDelegateAdapter mapDelegateAdapter = new MapDelegateAdapter(mapDelegateImpl);
        // The adapter is stored before any remote call, so the provider keeps it even if a later
        // step throws.
        googleApiMapProvider.map = mapDelegateAdapter;
        // Transaction 22 with argument 1 is sent only when ViewFinder.isServiceAvailable accepts
        // the map view's context.
        if (ViewFinder.isServiceAvailable(googleApiMapProvider.mapView.getContext())) {
            try {
                GoogleMapProxy googleMapProxy2 = (GoogleMapProxy) mapDelegateAdapter.delegate;
                Parcel obtainParcel = googleMapProxy2.obtainParcel();
                obtainParcel.writeInt(1);
                googleMapProxy2.transact(obtainParcel, 22);
            } catch (RemoteException e) {
                throw new z_2(e);
            }
        }
        // Each UI flag goes as 1 or 0 to the UiSettingsProxy behind the ProjectionHost target.
        // zoomControls uses code 1, compass code 3, scrollGestures code 2 and rotateGestures code
        // 18. The host is fetched again before each call.
        ProjectionHost projectionHost = mapDelegateAdapter.getProjectionHost();
        UiSettingsState uiSettingsState = googleApiMapProvider.options;
        int i3 = uiSettingsState.zoomControls ? 1 : 0;
        try {
            UiSettingsProxy uiSettingsProxy = (UiSettingsProxy) projectionHost.target;
            Parcel obtainParcel = uiSettingsProxy.obtainParcel();
            obtainParcel.writeInt(i3);
            uiSettingsProxy.transact(obtainParcel, 1);
        } catch (RemoteException e) {
            throw new z_2(e);
        }
        ProjectionHost projectionHost2 = mapDelegateAdapter.getProjectionHost();
        int i4 = uiSettingsState.compass ? 1 : 0;
        try {
            UiSettingsProxy uiSettingsProxy2 = (UiSettingsProxy) projectionHost2.target;
            Parcel obtainParcel2 = uiSettingsProxy2.obtainParcel();
            obtainParcel2.writeInt(i4);
            uiSettingsProxy2.transact(obtainParcel2, 3);
        } catch (RemoteException e) {
            throw new z_2(e);
        }
        ProjectionHost projectionHost3 = mapDelegateAdapter.getProjectionHost();
        int i5 = uiSettingsState.scrollGestures ? 1 : 0;
        try {
            UiSettingsProxy uiSettingsProxy3 = (UiSettingsProxy) projectionHost3.target;
            Parcel obtainParcel3 = uiSettingsProxy3.obtainParcel();
            obtainParcel3.writeInt(i5);
            uiSettingsProxy3.transact(obtainParcel3, 2);
        } catch (RemoteException e) {
            throw new z_2(e);
        }
        ProjectionHost projectionHost4 = mapDelegateAdapter.getProjectionHost();
        int i6 = uiSettingsState.rotateGestures ? 1 : 0;
        try {
            UiSettingsProxy uiSettingsProxy4 = (UiSettingsProxy) projectionHost4.target;
            Parcel obtainParcel4 = uiSettingsProxy4.obtainParcel();
            obtainParcel4.writeInt(i6);
            uiSettingsProxy4.transact(obtainParcel4, 18);
        } catch (RemoteException e) {
            throw new z_2(e);
        }
        Context context = googleApiMapProvider.mapView.getContext();
        WorkerController subgroupField = googleApiMapProvider.clusterManager;
        // From here the cluster manager holds both the adapter and the renderer; later steps read
        // the renderer back from it rather than from the local variable.
        subgroupField.y = mapDelegateAdapter;
        MapRenderer mapRenderer = new MapRenderer(context, mapDelegateAdapter);
        subgroupField.C = mapRenderer;
        TileProviderDelegate tileProviderDelegate = new TileProviderDelegate(new TileProviderBase());
        // A provider that is already a TileProviderAdapter is set as is; any other provider is
        // wrapped in one first.
        if ((Object) tileProviderDelegate instanceof TileProviderAdapter) {
            mapRenderer.setTileProvider((TileProviderAdapter) (Object) tileProviderDelegate);
        } else {
            mapRenderer.setTileProvider(new TileProviderAdapter(tileProviderDelegate));
        }
        MapRenderer mapRenderer2 = (MapRenderer) subgroupField.C;
        try {
            // Transaction 99 registers a CameraHost around the renderer so that CameraStub can
            // forward camera moves. A null renderer is sent as a null interface.
            if (mapRenderer2 == null) {
                GoogleMapProxy googleMapProxy3 = (GoogleMapProxy) mapDelegateAdapter.delegate;
                Parcel obtainParcel5 = googleMapProxy3.obtainParcel();
                ParcelUtil.writeInterface(obtainParcel5, null);
                googleMapProxy3.transact(obtainParcel5, 99);
            } else {
                GoogleMapProxy googleMapProxy4 = (GoogleMapProxy) mapDelegateAdapter.delegate;
                CameraHost cameraHost = new CameraHost(mapRenderer2);
                Parcel obtainParcel6 = googleMapProxy4.obtainParcel();
                ParcelUtil.writeInterface(obtainParcel6, cameraHost);
                googleMapProxy4.transact(obtainParcel6, 99);
            }
        } catch (RemoteException e) {
            throw new z_2(e);
        }
        // The adapter is attached to the same renderer that was just registered for camera moves.
        mapDelegateAdapter.attachRenderer((MapRenderer) subgroupField.C);
        // This listener is wrapped in MapCenterHost and registered with transaction 28;
        // MapCenterStub later calls into its owner.
        MapStateListener mapStateListener = new MapStateListener(subgroupField);
        try {
            GoogleMapProxy googleMapProxy5 = (GoogleMapProxy) mapDelegateAdapter.delegate;
            MapCenterHost mapCenterHost = new MapCenterHost(mapStateListener);
            Parcel obtainParcel7 = googleMapProxy5.obtainParcel();
            ParcelUtil.writeInterface(obtainParcel7, mapCenterHost);
            googleMapProxy5.transact(obtainParcel7, 28);
        } catch (RemoteException e) {
            throw new z_2(e);
        }
        // The core swap keeps a fixed order. A fresh MapStateListener is stored on the renderer
        // and on the old core, and the MapLifecycleHandler is built. Only after that is the old
        // core detached and its entries reset.
        MapRenderer mapRenderer3 = (MapRenderer) subgroupField.C;
        MapStateListener mapStateListener2 = mapRenderer3.stateListener = new MapStateListener(subgroupField);
        ((MapCoreImpl) mapRenderer3.core).listener = mapStateListener2;
        MapCoreImpl mapLifecycleHandler = new MapLifecycleHandler(subgroupField, context, mapDelegateAdapter, (MapRenderer) subgroupField.C);
        ((MapCoreImpl) mapRenderer3.core).listener = null;
        mapRenderer3.entryB.reset();
        mapRenderer3.entryA.reset();
        // These are the entries of the renderer that the old core points to; their marker, cluster
        // and info fields are cleared one by one.
        MapRenderer mapRenderer4 = ((MapCoreImpl) mapRenderer3.core).renderer;
        MarkerEntry markerEntry = mapRenderer4.entryA;
        markerEntry.marker = null;
        markerEntry.cluster = null;
        markerEntry.info = null;
        MarkerEntry markerEntry2 = mapRenderer4.entryB;
        markerEntry2.marker = null;
        markerEntry2.cluster = null;
        markerEntry2.info = null;
        // The new core is installed and initialized before the renderer's stored stateListener is
        // attached to it, and start runs last.
        mapRenderer3.core = mapLifecycleHandler;
        mapLifecycleHandler.initialize();
        MapCoreBase mapCoreBase = mapRenderer3.core;
        MapStateListener mapStateListener3 = mapRenderer3.stateListener;
        ((MapCoreImpl) mapCoreBase).listener = mapStateListener3;
        mapRenderer3.start();
        // The provider's clusterer is handed over only after the renderer has started.
        subgroupField.B = googleApiMapProvider.clusterer;
        MapFeatureHolder mapFeatureHolder = googleApiMapProvider.markerHolder;
        if (mapFeatureHolder != null) {
            MapFragment mapFragment = (MapFragment) mapFeatureHolder;
            ArrayList arrayList = null;
            // The points are copied so that separateOverlappingItems gets its own list; if points
            // is null, null is passed.
            if (mapFragment.points != null) {
                arrayList = new ArrayList(mapFragment.points);
            }
            mapFragment.mapProvider.separateOverlappingItems(arrayList);
            mapFragment.centerCamera();
        }
        // An empty reply, holding only the no-exception header, acknowledges the call.
        parcel2.writeNoException();
        return true;
    }
}
