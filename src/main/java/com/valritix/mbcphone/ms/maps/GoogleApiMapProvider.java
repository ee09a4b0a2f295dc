package com.valritix.mbcphone.ms.maps;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.confirm.ConfirmationRegistry;
import mapmodel.MapItem;
import mapmodel.UiSettingsState;
import views.ViewFinder;

/**
 * Shows map items as markers on a Google map and spreads markers that share a position so each
 * stays tappable. A tapped marker gets its type's selected icon and is reported to the clusterer.
 */
public class GoogleApiMapProvider extends MapProvider<MapItem> implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener
{
    /** Marker icons by item type (the item class's simple name, "Atm" or "Office"). */
    public final ConfirmationRegistry markerIcons;
    /** The markers on the map and the item each one shows. */
    public final HashMap markers = new HashMap();
    public Marker selectedMarker;

    public GoogleMap map;      //Объект доступа к картам
    public MapView mapView;

    public GoogleApiMapProvider(UiSettingsState options, ConfirmationRegistry markerHolder) {
        super(options);

        this.markerIcons = markerHolder;
    }

    /**
     * The map is ready: applies the UI options, shows the user's position when the location
     * permission is granted, and places the holder's items.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap)
    {
        this.map = googleMap;
        if (ViewFinder.hasLocationPermissions(mapView.getContext())) {
            try {
                googleMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                // The permission was withdrawn meanwhile; the map works without the position.
            }
        }
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(options.zoomControlsEnabled);
        uiSettings.setCompassEnabled(options.compassEnabled);
        uiSettings.setMyLocationButtonEnabled(options.myLocationButtonEnabled);
        uiSettings.setMapToolbarEnabled(options.mapToolbarEnabled);
        googleMap.setOnMarkerClickListener(this);

        // Markers are laid out and the camera centred only when a marker holder is present.
        if (markerHolder != null) {
            List items = markerHolder.getMapItems();
            // Copies the points so the separation step does not work on the holder's own list;
            // null stays null.
            separateOverlappingItems(items != null ? new ArrayList(items) : null);
            markerHolder.centerCamera();
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker)
    {
        MapItem item = (MapItem) markers.get(marker);
        if (item == null) {
            return false;
        }
        clearSelection();
        Bitmap selectedIcon = (Bitmap) markerIcons.selectedIcons.get(item.getClass().getSimpleName());
        if (selectedIcon != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(selectedIcon));
        }
        selectedMarker = marker;
        if (clusterer != null) {
            clusterer.onMapItemClick(item);
        }
        // Handled here, so the map neither opens an info window nor moves the camera.
        return true;
    }

    /** Gives the selected marker its normal icon back. */
    public final void clearSelection()
    {
        if (selectedMarker == null) {
            return;
        }
        MapItem item = (MapItem) markers.get(selectedMarker);
        Bitmap icon = item != null ? (Bitmap) markerIcons.icons.get(item.getClass().getSimpleName()) : null;
        if (icon != null) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        }
        selectedMarker = null;
    }

    /** Removes every marker from the map. */
    public final void clearItems()
    {
        for (Object marker : markers.keySet()) {
            ((Marker) marker).remove();
        }
        markers.clear();
        selectedMarker = null;
    }

    public final void addItem(MapItem item)
    {
        MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet());
        Bitmap icon = (Bitmap) markerIcons.icons.get(item.getClass().getSimpleName());
        if (icon != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }
        Marker marker = map.addMarker(options);
        if (marker != null) {
            markers.put(marker, item);
        }
    }

    /**
     * Replaces all shown items with the given list; a null list only clears the map.
     */
    public final void separateOverlappingItems(ArrayList popItems)
    {
        if(!isMapReady())
            return;

        //Очищаем текущие маркеры
        clearItems();

        if(popItems != null)
        {
            //Ищем и смещаем перекрывающиеся маркеры на карте
            HashSet positions = new HashSet<>();
            for(MapItem popItem : ((ArrayList<MapItem>)popItems))
            {
                // Items at 0,0 are never shifted, so duplicates there still overlap.
                if(positions.contains(((MapItem)popItem).getPosition()) && (Double.compare(popItem.getLatitude(), 0) != 0 || Double.compare(popItem.getLongitude(), 0) != 0))
                {
                    //Смещение около 10 м, в радианах
                    final double offset = 1.5678650381775136e-06;

                    //Пересчитываем координаты, чтобы маркеры не перекрывались
                    double latitude0 = popItem.getLatitude() * Math.PI / 180;
                    double longitude0 = popItem.getLongitude() * Math.PI / 180;

                    //Перебираем направления смещения с шагом 45 градусов, пока позиция занята
                    for(int i = 0; i < 360 && positions.contains(((MapItem)popItem).getPosition()); i = (int)(i + 45d))
                    {
                        double s = Math.sin(Math.toRadians(i));
                        double c = Math.cos(Math.toRadians(i));
                        double latitude = latitude0 + offset * s;
                        // The longitude step is divided by cos(latitude) so the eastward shift
                        // stays about 10 m away from the equator.
                        double longitude = longitude0 + offset * c / Math.cos(latitude0);

                        popItem.setLatitude(latitude * 180 / Math.PI);
                        popItem.setLongitude(longitude * 180 / Math.PI);
                    }
                }

                // Stores the final position, shifted or not, so later duplicates move away from
                // it.
                positions.add(((MapItem)popItem).getPosition());
            }

            //Добавляем маркеры
            // Items are mutated in place; callers see the shifted coordinates.
            for (Object popItem : popItems)
            {
                addItem((MapItem) popItem);
            }
        }

    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {

        switch(event) {

            case ON_RESUME:
                mapView.onResume();
                break;

            case ON_PAUSE:
                mapView.onPause();
                break;

            case ON_DESTROY:
                mapView.onDestroy();
                break;

        }
    }

    //Проверка готовности карты
    public final boolean isMapReady()
    {
        // The map counts as ready only once a map instance has been assigned.
        return map != null;
    }

    public final void initMapsSdk(Context context)
    {
        try
        {
            // Any initialization failure is swallowed, so the map may stay unavailable without an
            // error.
            MapsInitializer.initialize(context);
        }
        catch(Exception e)
        {
            //Ошибка инициализации игнорируется
        }

    }

}
