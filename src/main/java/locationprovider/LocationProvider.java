package locationprovider;

import android.location.Location;

/**
 * A source of device locations for GeolocationManager: the platform GPS and network providers or
 * the Play Services fused provider. Fixes are reported back to the manager.
 */
public interface LocationProvider {

    void requestSingleLocation();

    void startTracking();

    void stopUpdates();

    Location getLastLocation();
}
