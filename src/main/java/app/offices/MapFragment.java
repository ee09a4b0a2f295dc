package app.offices;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.worker.WorkerController;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.z_2;
import app.util.AppViewUtils;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.mapresources.MapViewIds;
import app.confirm.ConfirmationRegistry;
import app.maps.MapEventListener;
import app.maps.MapFeatureHolder;
import app.maps.UiSettingsState;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.ms.maps.GoogleApiMapProvider;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MapFragment extends Fragment implements MapFeatureHolder, MapEventListener {
    public GoogleApiMapProvider mapProvider;
    public ViewGroup mapContainer;
    public List points;
    public Location lastLocation;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the activity reports hasInitialized, mapProvider is never created, and the later
        // lifecycle methods dereference it.
        if (((StatusBarColorActivity) (BaseActivity) this.getActivity()).hasInitialized) {
            return;
        }
        if (this.getArguments() != null) {
            this.points = this.getArguments().getParcelableArrayList("points");
        }
        final UiSettingsState uiSettingsState = new UiSettingsState();
        uiSettingsState.zoomControlsEnabled = true;
        uiSettingsState.compassEnabled = true;
        uiSettingsState.myLocationButtonEnabled = true;
        uiSettingsState.mapToolbarEnabled = false;
        // Marker icons are keyed by the strings "Atm" and "Office", with a separate icon for each
        // when it is selected, so point types must use exactly these keys to get an icon.
        final ConfirmationRegistry confirmationRegistry = new ConfirmationRegistry(0);
        confirmationRegistry.icons.put("Atm", AppViewUtils.drawableToBitmap(ThemeUtils.getIconDrawable(this.getContext(), Drawables.ic_circle_atm)));
        confirmationRegistry.icons.put("Office", AppViewUtils.drawableToBitmap(ThemeUtils.getIconDrawable(this.getContext(), Drawables.ic_circle_department)));
        confirmationRegistry.selectedIcons.put("Atm", AppViewUtils.drawableToBitmap(ThemeUtils.getIconDrawable(this.getContext(), Drawables.ic_circle_atm_selected)));
        confirmationRegistry.selectedIcons.put("Office", AppViewUtils.drawableToBitmap(ThemeUtils.getIconDrawable(this.getContext(), Drawables.ic_circle_department_selected)));
        (this.mapProvider = new GoogleApiMapProvider(uiSettingsState, confirmationRegistry)).initMapsSdk(this.getContext());
        this.mapProvider.markerHolder = this;
        this.mapProvider.clusterer = this;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(LayoutIds.fragment_atm_map, viewGroup, false);
        final ViewGroup container = this.mapContainer = (ViewGroup)inflate.findViewById(MapViewIds.mapView);
        final GoogleApiMapProvider mapProvider = this.mapProvider;
        final MapView mapView = (MapView)container;
        mapProvider.mapView = mapView;
        // Create the map view's delegate with disk access temporarily allowed
        final j7.l_2 lifecycleDelegate = mapView.w;
        final StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            lifecycleDelegate.b(bundle, new a7.c_2(lifecycleDelegate, bundle));
            if (lifecycleDelegate.a == null) {
                j7.l_2.a(mapView);
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
        // Request the map; the provider is notified once it is ready
        final GoogleApiMapProvider provider = this.mapProvider;
        final MapView providerMapView = provider.mapView;
        // Map requests must be made on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        final j7.l_2 asyncDelegate = providerMapView.w;
        final j7.k_2 mapDelegate = asyncDelegate.a;
        // When the map delegate already exists, the provider is notified at once. Otherwise it is
        // queued and notified once the delegate is created.
        if (mapDelegate != null) {
            mapDelegate.a(provider);
        } else {
            asyncDelegate.i.add(provider);
        }
        // The provider observes this fragment's lifecycle, so it can drive the map view through
        // the later lifecycle events.
        this.getLifecycle().a(this.mapProvider);
        return inflate;
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        final j7.k_2 mapDelegate = this.mapProvider.mapView.w.a;
        if (mapDelegate != null) {
            try {
                final c7.a_2 remote = mapDelegate.b;
                remote.i(remote.h(), 6);
            }
            catch (RemoteException ex) {
                throw new z_2(ex);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        final j7.l_2 lifecycleDelegate = this.mapProvider.mapView.w;
        final j7.k_2 mapDelegate = lifecycleDelegate.a;
        if (mapDelegate != null) {
            try {
                final Bundle bundle2 = new Bundle();
                // The outgoing state is copied into a separate bundle, sent to the map and read
                // back, then copied into the outgoing bundle. Before the map exists, the saved
                // state it was created with is passed through unchanged.
                q4.b_2.c0(bundle, bundle2);
                final c7.a_2 remote = mapDelegate.b;
                final Parcel data = remote.h();
                g7.e_2.c(data, bundle2);
                final Parcel reply = remote.e(data, 7);
                if (reply.readInt() != 0) {
                    bundle2.readFromParcel(reply);
                }
                reply.recycle();
                q4.b_2.c0(bundle2, bundle);
            }
            catch (RemoteException ex) {
                throw new z_2(ex);
            }
        }
        else {
            final Bundle savedState = lifecycleDelegate.b;
            if (savedState != null) {
                bundle.putAll(savedState);
            }
        }
    }

    public final void centerCamera() {
        if (!this.mapProvider.isMapReady()) {
            return;
        }
        final Location location = this.lastLocation;
        // With no known location, the camera fits every clustered marker. For example, a 1000 px
        // tall container gives 200 px of padding. If there are no markers, the camera does not
        // move.
        if (location == null) {
            final int width = this.mapContainer.getWidth();
            final int height = this.mapContainer.getHeight();
            final int round = Math.round(height * 0.2f);
            final GoogleApiMapProvider mapProvider = this.mapProvider;
            if (mapProvider.isMapReady()) {
                final WorkerController clusterManager = mapProvider.clusterManager;
                LatLngBounds bounds;
                if (((Map)clusterManager.A).isEmpty()) {
                    bounds = null;
                }
                else {
                    final l7.b_2 boundsBuilder = new l7.b_2();
                    for (final l7.c_2 marker : (Set<l7.c_2>)((Map)clusterManager.A).keySet()) {
                        boundsBuilder.b(marker.a());
                    }
                    bounds = boundsBuilder.a();
                }
                if (bounds != null) {
                    final e6.j_2 map = mapProvider.map;
                    a3.a_2 cameraUpdate;
                    // Camera update that fits all markers with the given padding
                    try {
                        final c7.a_2 factory = bd.a_2.a;
                        q4.b_2.p(factory, "CameraUpdateFactory is not initialized");
                        final Parcel data = factory.h();
                        g7.e_2.c(data, bounds);
                        data.writeInt(width);
                        data.writeInt(height);
                        data.writeInt(round);
                        final Parcel reply = factory.e(data, 11);
                        final a7.a_2 wrapper = a7.b_2.j(reply.readStrongBinder());
                        reply.recycle();
                        cameraUpdate = new a3.a_2(wrapper);
                    }
                    catch (RemoteException ex) {
                        throw new z_2(ex);
                    }
                    map.e(cameraUpdate);
                }
            }
        }
        else {
            final GoogleApiMapProvider mapProvider2 = this.mapProvider;
            if (mapProvider2.isMapReady()) {
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                final e6.j_2 map = mapProvider2.map;
                a3.a_2 cameraUpdate;
                // Camera update centered on the location at zoom 10
                try {
                    final c7.a_2 factory = bd.a_2.a;
                    q4.b_2.p(factory, "CameraUpdateFactory is not initialized");
                    final Parcel data = factory.h();
                    g7.e_2.c(data, latLng);
                    // With a known location, the camera is centred on it at a fixed zoom of 10.
                    data.writeFloat(10.0f);
                    final Parcel reply = factory.e(data, 9);
                    final a7.a_2 wrapper = a7.b_2.j(reply.readStrongBinder());
                    reply.recycle();
                    cameraUpdate = new a3.a_2(wrapper);
                }
                catch (RemoteException ex) {
                    throw new z_2(ex);
                }
                map.e(cameraUpdate);
            }
        }
    }
}
