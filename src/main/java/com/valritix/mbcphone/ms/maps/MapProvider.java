/*
 * Base for map providers that observe a lifecycle. The UI options are fixed at construction, while
 * markerHolder and clusterer are assigned later and may be null.
 */
package com.valritix.mbcphone.ms.maps;

import androidx.lifecycle.LifecycleEventObserver;

import mapmodel.Clusterer;
import mapmodel.MapItem;
import mapmodel.MapFeatureHolder;
import mapmodel.UiSettingsState;

public abstract class MapProvider<P extends MapItem> implements LifecycleEventObserver
{
    public final UiSettingsState options;
    public MapFeatureHolder markerHolder;
    public Clusterer clusterer;

    public MapProvider(UiSettingsState options)
    {
        super();

        this.options = options;
    }
}
