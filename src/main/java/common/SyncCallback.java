package common;

import app.keyvault.TimeSyncResult;

/**
 * Listener a key-storage time sync reports its outcome to (KeyRegistry.lock). The sync job has
 * already stored the clock correction by then, so the outcome itself needs no further handling.
 */
public final class SyncCallback {

    public SyncCallback(int kind, Object target) {
    }

    public static void deliverResult(TimeSyncResult result) {
    }
}
