package elbetor;

import app.keyvault.KeyRegistry;
import app.migration.ResultCallback;

import com.valritix.mbcphone.application.MBSClient;

/**
 * The application's access to the keys of the older ElbeTor SDK: a key still held there has to
 * be moved to the PC SDK before it can confirm anything.
 */
public final class ElbeTorService {
    public final MBSClient client;
    /** The server's text about the user's expired keys, set with the access data at sign-in. */
    public String expiredKeysText;

    public ElbeTorService(MBSClient client) {
        this.client = client;
    }

    /** Tells the callback whether the key is still one of the older SDK's keys. */
    public void requestKey(String keyId, ResultCallback callback) {
        callback.onResult(KeyRegistry.findKeyById(keyId, true) != null);
    }
}
