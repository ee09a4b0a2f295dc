package mapmodel;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point shown on the offices and ATMs map: its marker position, title and snippet, and the
 * coordinates the map provider may shift so that markers at one place stay apart.
 */
public interface MapItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();

    double getLatitude();

    void setLatitude(double latitude);

    double getLongitude();

    void setLongitude(double longitude);
}
