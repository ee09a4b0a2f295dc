/*
 * Continues a registration flow once a key operation reports back. On failure, it posts a mode-4
 * ListenerRunnable wrapping the ResultCallback to the main thread. On success, it hex-encodes the
 * public key into the extras bundle, optionally keeps the raw key on the session, and enqueues a
 * PATCH register request. That request's AuthResponseHandler carries the same session, callback
 * and flags.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import rennetia.error.ActionResult;
import rennetia.error.KeyCallback;
import rennetia.error.ResultCallback;

public final class RegisterKeyCallback implements KeyCallback {

    public final BaseApiRequest client;
    public final Bundle extras;
    public final boolean storeKey;
    public final PcUser session;
    public final boolean retry;
    public final boolean checkOnly;
    public final ResultCallback callback;

    public RegisterKeyCallback(BaseApiRequest aClient, Bundle args,
            boolean store, PcUser aSession, boolean aRetry,
            boolean aCheckOnly, ResultCallback aCallback) {
        this.client = aClient;
        this.extras = args;
        this.storeKey = store;
        this.session = aSession;
        this.retry = aRetry;
        this.checkOnly = aCheckOnly;
        this.callback = aCallback;
    }

    @Override
    public final void onMessage(ActionResult error) {
        error.describe();
        PCSDK.runOnMainThread(new ListenerRunnable(this.callback, error, 4));
    }

    @Override
    public final void onBytes(byte[] publicKey) {
        String encodedKey = ByteUtils.toHex(publicKey);
        // The bundle passed in is changed in place and then sent with the request, so the caller's
        // extras also gain public_key.
        this.extras.putString("public_key", encodedKey);
        if (this.storeKey) {
            this.session.publicKey = publicKey;
        }
        this.client.enqueueRequest(
                new ApiRequest(ApiMethod.METHOD_REGISTER, 10),
                HttpMethod.PATCH,
                this.extras,
                PCSDK.instance.sessionState,
                this.session,
                new AuthResponseHandler(true, this.storeKey, this.session, this.callback,
                        this.retry, this.checkOnly, this.extras));
    }
}
