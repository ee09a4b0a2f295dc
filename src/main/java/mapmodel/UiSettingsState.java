package mapmodel;

/**
 * Which of the map's own controls a map screen shows; the map provider applies them to the map's
 * UI settings once the map is ready.
 */
public class UiSettingsState {
    public boolean zoomControlsEnabled;
    public boolean compassEnabled;
    public boolean myLocationButtonEnabled;
    public boolean mapToolbarEnabled;
}
