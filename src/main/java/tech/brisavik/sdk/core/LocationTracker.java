package tech.brisavik.sdk.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Keeps the best fix seen so far and exposes its coordinates as JSON.
 */
public final class LocationTracker implements LocationListener {
  public double latitude = 0.0D;
  public double longitude = 0.0D;
  public double accuracy = 0.0D;
  public Location lastLocation = null;

  /**
   * A null candidate never wins; any non-null candidate wins over a null current fix.
   */
  public static boolean isBetterLocation(Location location, Location currentBestLocation) {
    if (currentBestLocation == null || location == null){
      if(location != null) {
        return true;     
      }
      return false;
    }
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    // 120000 ms is two minutes; the delta's sign says which fix is newer.
    boolean isSignificantlyNewer = (timeDelta > 120000L);
    boolean isSignificantlyOlder = (timeDelta < -120000L);
    boolean isNewer = (timeDelta > 0L);
    // If it's been more than two minutes since the current location, use the new location
    if (isSignificantlyNewer)
      return true; 
    // If the new location is more than two minutes older, it must be worse
    if (isSignificantlyOlder)
      return false; 
    // Accuracy is a radius in metres, so a positive delta means the candidate is less accurate;
    // the cast truncates, so 0.9 m of difference counts as equal.
    int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
    boolean isLessAccurate = (accuracyDelta > 0);
    boolean isMoreAccurate = (accuracyDelta < 0);
    boolean isSignificantlyLessAccurate = (accuracyDelta > 200);
    // Check if the old and new location are from the same provider
    String provider = location.getProvider();
    String lastProvider = currentBestLocation.getProvider();
    // Two null providers count as the same provider.
    boolean isFromSameProvider = (provider == null) ? ((lastProvider == null)) : provider.equals(lastProvider);
  // Determine location quality using a combination of timeliness and accuracy
    if (isMoreAccurate)
      return true; 
    if (isNewer && !isLessAccurate)
      return true; 
    if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
      return true; 
    return false;
  }

  public final JSONObject toJson() {
    JSONObject result = null;
    try {
      result = new JSONObject();
      // Locale.US keeps the decimal separator a point whatever the device's locale.
      result.put("accuracy", (String.format(Locale.US, "%.2f", new Object[]{ Double.valueOf(this.accuracy) })));
      result.put("latitude", (String.format(Locale.US, "%.7f", new Object[]{ Double.valueOf(this.latitude) })));
      result.put("longitude", (String.format(Locale.US, "%.7f", new Object[]{ Double.valueOf(this.longitude) })));
    } catch (Exception exception) {
      return null;
    }
    return result;
  }

  @Override
  public final void onLocationChanged(Location location) {

    if (isBetterLocation(location, this.lastLocation)) {
      this.lastLocation = location;
      // The fields are only updated when the new fix is preferred, so they always describe
      // lastLocation.
      this.accuracy = (this.lastLocation.getAccuracy());
      this.latitude = (this.lastLocation.getLatitude());
      this.longitude = (this.lastLocation.getLongitude());
    }

    location.getProvider();

    return;
  }

  @Override
  public final void onProviderEnabled(String provider) {
  }

  @Override
  public final void onProviderDisabled(String provider) {
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras) {
  }
}
