package com.valritix.mbcphone.ms.maps;

import android.content.Context;

import app.worker.WorkerController;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import algorithms.TileProviderAdapter;

import clustering.MapRenderer;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;

import common.MapDelegateAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import app.confirm.ConfirmationRegistry;
import mapmodel.MapItem;
import mapmodel.UiSettingsState;

/**
 * Clusters map items and spreads markers that share a position so each stays tappable.
 */
public class GoogleApiMapProvider extends MapProvider<MapItem>
{
    public final WorkerController clusterManager;

    public MapDelegateAdapter  map;      //Объект доступа к картам
    public MapView mapView;

    public GoogleApiMapProvider(UiSettingsState options, ConfirmationRegistry markerHolder) {
        super(options);

        //Создание провайдера для кластеризации маркеров
        this.clusterManager = new WorkerController(markerHolder);
    }

    /**
     * Replaces all clustered items with the given list; a null list only clears the map.
     */
    public final void separateOverlappingItems(ArrayList popItems)
    {
        if(!isMapReady())
            return;

        //Очищаем текущие маркеры и элементы кластеризации
        ((Map)clusterManager.A).clear();
        final TileProviderAdapter algorithm = ((MapRenderer)clusterManager.C).algorithm;
        algorithm.lock();
        try
        {
            algorithm.clearItems();
        }
        finally
        {
            algorithm.unlock();
        }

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

            //Добавляем элементы для кластеризации
            final TileProviderAdapter multimap = ((MapRenderer)clusterManager.C).algorithm;

            multimap.lock();
            try
            {
                // Items are mutated in place; callers see the shifted coordinates.
                multimap.delegate.addItems(popItems);
            }
            finally
            {
                multimap.unlock();
            }
            ((MapRenderer)clusterManager.C).cluster();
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
