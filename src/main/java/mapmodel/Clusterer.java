package mapmodel;

/**
 * Receives taps on the map's item markers.
 */
public interface Clusterer {

    void onMapItemClick(MapItem item);
}
