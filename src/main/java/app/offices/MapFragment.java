/*
 * Shows points on a Google map through a GoogleApiMapProvider. onCreate configures the provider
 * with UI settings and a registry of normal and selected marker bitmaps keyed "Atm" and "Office".
 * It also registers this fragment as the provider's marker holder and clusterer. The provider then
 * reads markers from getMapItems and reports taps to onMapItemClick. onCreateView depends on
 * onCreate having built the provider: it attaches the MapView, requests the map asynchronously and
 * ties the provider to this fragment's lifecycle. centerCamera moves the camera to the last known
 * location, or otherwise fits every marker.
 */
package app.offices;

import android.location.Location;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import app.util.AppViewUtils;

import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.confirm.ConfirmationRegistry;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.util.ThemeUtils;
import mapmodel.Clusterer;
import mapmodel.MapFeatureHolder;
import mapmodel.MapItem;
import mapmodel.UiSettingsState;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.ms.maps.GoogleApiMapProvider;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * The map page of the offices screen: shows the offices and ATMs as markers and opens a point's
 * details when its marker is tapped.
 */
public final class MapFragment extends Fragment implements MapFeatureHolder, Clusterer {
    /**
     * Created in onCreate and used by every later callback for the map view, the map and the
     * marker set.
     */
    public GoogleApiMapProvider mapProvider;
    public ViewGroup mapContainer;
    /**
     * Filled from the "points" argument, or assigned by PointsPagerAdapter as the list it keeps
     * filtering in place.
     */
    public List points;
    /**
     * Read only by centerCamera, where null selects the fit-all-markers branch.
     */
    public Location lastLocation;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Same guard as the list page: once the activity has initialized, no provider is built
        // here.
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
        // Icons and selectedIcons map a type name to a bitmap. Each of the two types gets a normal
        // and a selected circle icon from the current theme.
        final ConfirmationRegistry confirmationRegistry = new ConfirmationRegistry(0);
        confirmationRegistry.icons.put("Atm", AppViewUtils.drawableToBitmap(ThemeUtils.getIconDrawable(this.getContext(), Drawables.ic_circle_atm)));
        confirmationRegistry.icons.put("Office", AppViewUtils.drawableToBitmap(ThemeUtils.getIconDrawable(this.getContext(), Drawables.ic_circle_department)));
        confirmationRegistry.selectedIcons.put("Atm", AppViewUtils.drawableToBitmap(ThemeUtils.getIconDrawable(this.getContext(), Drawables.ic_circle_atm_selected)));
        confirmationRegistry.selectedIcons.put("Office", AppViewUtils.drawableToBitmap(ThemeUtils.getIconDrawable(this.getContext(), Drawables.ic_circle_department_selected)));
        (this.mapProvider = new GoogleApiMapProvider(uiSettingsState, confirmationRegistry)).initMapsSdk(this.getContext());
        // The provider calls back into this fragment for its items, taps and clustering.
        this.mapProvider.markerHolder = this;
        this.mapProvider.clusterer = this;
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(LayoutIds.fragment_atm_map, viewGroup, false);
        // The view with ID mapView must be a MapView, because it is cast to one just below.
        final ViewGroup container = this.mapContainer = (ViewGroup)inflate.findViewById(R.id.mapView);
        final GoogleApiMapProvider mapProvider = this.mapProvider;
        final MapView mapView = (MapView)container;
        mapProvider.mapView = mapView;
        // Create the map view's delegate with disk access temporarily allowed
        final StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        // permitAll is built from the current policy, and the finally block restores that policy
        // even if onCreate throws.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            mapView.onCreate(bundle);
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
        // Request the map; the provider is notified once it is ready. Map requests must be made
        // on the main thread.
        mapView.getMapAsync(mapProvider);
        // Registering the provider as a lifecycle observer lets it receive this fragment's
        // lifecycle events.
        this.getLifecycle().addObserver(this.mapProvider);
        return inflate;
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Forwards the low-memory signal to the map view.
        this.mapProvider.mapView.onLowMemory();
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        // Before the map exists, the map view passes on the saved state it was created with.
        this.mapProvider.mapView.onSaveInstanceState(bundle);
    }

    @Override
    public final void centerCamera() {
        // Does nothing until the provider reports the map as ready.
        if (!this.mapProvider.isMapReady()) {
            return;
        }
        final Location location = this.lastLocation;
        // With no known location, the camera fits every marker. For example, a 1000 px tall
        // container gives 200 px of padding. If there are no markers, the camera does not move.
        if (location == null) {
            final int width = this.mapContainer.getWidth();
            final int height = this.mapContainer.getHeight();
            final int round = Math.round(height * 0.2f);
            final GoogleApiMapProvider mapProvider = this.mapProvider;
            if (mapProvider.isMapReady()) {
                LatLngBounds bounds;
                if (mapProvider.markers.isEmpty()) {
                    bounds = null;
                }
                else {
                    final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    // The keys of the provider's marker map are the map's Marker objects, and each
                    // position widens the bounds.
                    for (final Object marker : mapProvider.markers.keySet()) {
                        boundsBuilder.include(((Marker) marker).getPosition());
                    }
                    bounds = boundsBuilder.build();
                }
                if (bounds != null) {
                    final GoogleMap map = mapProvider.map;
                    // Camera update that fits all markers with the given padding
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, round));
                }
            }
        }
        else {
            final GoogleApiMapProvider mapProvider = this.mapProvider;
            if (mapProvider.isMapReady()) {
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                final GoogleMap map = mapProvider.map;
                // Centers on the location at a fixed zoom of 10, however far apart the markers
                // lie.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10.0f));
            }
        }
    }

    @Override
    public final List getMapItems() {
        // Returns the same list instance that the pager adapter refills when filtering.
        return points;
    }

    /** A tapped marker opens its point's details on the offices screen that holds this page. */
    @Override
    public final void onMapItemClick(MapItem item) {
        // Taps are ignored unless this page sits inside an OfficesFragment and the item is a
        // Point.
        if (getParentFragment() instanceof OfficesFragment && item instanceof Point) {
            ((OfficesFragment) getParentFragment()).showOfficeDetails((Point) item);
        }
    }
}
