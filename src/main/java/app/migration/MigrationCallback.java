/*
 * Links key validation to key migration for a KeyScreenHost. On success it hands the host, the
 * status callback and the key item to KeyScreenHost.migrateKey. On error it reports the localized
 * migration error text, a line break and the error code to the StatusCallback. The two
 * constructors differ only in argument order and in the type they record (1 or 0).
 */
package app.migration;

import app.attachment.upload.ResourceStrings;
import app.keys.KeyScreenHost;
import app.sdkresult.KeyError;
import app.resources.ResourceIds;
import tasks.ResultCallback;
import com.valritix.mbcphone.application.MBSClient;

public final class MigrationCallback implements ResultCallback {
    public final int type;
    public final KeyScreenHost host;
    public final StatusCallback callback;
    public final KeyItem keyItem;

    public MigrationCallback(KeyScreenHost host, StatusCallback callback, KeyItem keyItem) {
        this.type = 1;
        this.host = host;
        this.callback = callback;
        this.keyItem = keyItem;
    }

    @Override
    public final void onSuccess() {
        KeyItem keyItem = this.keyItem;
        StatusCallback statusCallback = this.callback;
        // Migration reports its outcome through the same StatusCallback that receives validation
        // errors, so the caller gets one stream of status results.
        KeyScreenHost.migrateKey(this.host, statusCallback, keyItem);
    }

    @Override
    public final void onError(KeyError error) {
        int type = this.type;
        StatusCallback statusCallback = this.callback;
        KeyScreenHost keyScreenHost = this.host;
        switch (type) {
            case 0:
                // The host's second member is cast to MBSClient to act as the context for string
                // lookup. Example: error code E42 gives the translated message, a newline, then
                // E42.
                statusCallback.onFailure(ResourceStrings.getString((MBSClient) keyScreenHost.second, ResourceIds.pcKeyMigrationError) + "\n" + error.code);
                return;
            default:
                statusCallback.onFailure(ResourceStrings.getString((MBSClient) keyScreenHost.second, ResourceIds.pcKeyMigrationError) + "\n" + error.code);
                return;
        }
    }

    public MigrationCallback(KeyScreenHost host, KeyItem keyItem, StatusCallback callback) {
        this.type = 0;
        this.host = host;
        this.keyItem = keyItem;
        this.callback = callback;
    }
}
