package mapmodel;

import java.util.List;

/**
 * The screen whose points a map provider shows: once the map is ready the provider places the
 * screen's items as markers and lets the screen move the camera.
 */
public interface MapFeatureHolder {

    /** The items to show as markers; null when there are none yet. */
    List getMapItems();

    /** Moves the camera to the screen's current position or over all markers. */
    void centerCamera();
}
