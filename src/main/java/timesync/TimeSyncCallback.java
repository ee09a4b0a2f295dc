package timesync;

import tech.brisavik.sdk.core.TimeCorrectionResult;

/**
 * Told once how the PC SDK's clock check against the network time ended.
 */
public interface TimeSyncCallback {

    void onResult(TimeCorrectionResult result);
}
