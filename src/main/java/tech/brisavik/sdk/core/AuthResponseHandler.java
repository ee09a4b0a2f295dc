/*
 * Turns the outcome of an auth request into one callback posted with PCSDK.runOnMainThread,
 * updating the PcUser session along the way. onResult forwards the holder as CompletionRunnable
 * kind 3. onError branches on the status: a cancelled or failed request may reset the signature
 * key pair, and any other status enables the session, records push details and refreshes the
 * stored key before posting callback kind 14.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import request.RequestResult;
import rennetia.error.ResultCallback;

public final class AuthResponseHandler implements ResultListener {
    public final boolean requiresSignature;
    public final boolean signatureDone;
    public final PcUser session;
    public final ResultCallback callback;
    public final boolean flagsFromResponse;
    public final boolean pushEnabled;
    public final Bundle responseBundle;

    public AuthResponseHandler(final boolean requiresSignature, final boolean signatureDone, final PcUser session, final ResultCallback callback, final boolean flagsFromResponse, final boolean pushEnabled, final Bundle responseBundle) {
        this.requiresSignature = requiresSignature;
        this.signatureDone = signatureDone;
        this.session = session;
        this.callback = callback;
        this.flagsFromResponse = flagsFromResponse;
        this.pushEnabled = pushEnabled;
        this.responseBundle = responseBundle;
    }

    public final void onResult(final ThreadTagHolder threadTagHolder) {
        PCSDK.runOnMainThread(new CompletionRunnable(this.callback, threadTagHolder, 3));
    }

    public final void onError(final RequestResult requestResult) {
        final ResponseStatus status = (ResponseStatus) requestResult.status;
        Runnable runnable;
        if (status == ResponseStatus.TaskCancelled) {
            // On cancel the key pair is reset only when a signature was required and signatureDone
            // is false, so a completed signature keeps its keys.
            if (this.requiresSignature && !this.signatureDone) {
                this.session.resetKeyPair(SignatureMode.SIGNATURE);
            }
            runnable = new MainThreadCallbackTask(this.callback, 13);
        } else if (status == ResponseStatus.RequestFail) {
            // A failed request resets the key pair whenever a signature was required, whatever
            // signatureDone says. It then returns early, because the whole RequestResult goes out
            // through ResponseDeliveryRunnable instead of a MainThreadCallbackTask.
            if (this.requiresSignature) {
                this.session.resetKeyPair(SignatureMode.SIGNATURE);
            }
            PCSDK.runOnMainThread(new ResponseDeliveryRunnable(this.callback, requestResult, 0));
            return;
        } else {
            // The OR sets the lowest flag bit and leaves the other bits untouched.
            if (this.flagsFromResponse) {
                this.session.flags |= 1;
                this.session.enabled = true;
            }
            if (this.pushEnabled) {
                final Bundle bundle = this.responseBundle.getBundle("push_address");
                // Push data is optional. With no push_address bundle nothing changes; a missing
                // device_push_id sets uuid to null and leaves keyInfo as it was.
                if (bundle != null) {
                    final String pushId = bundle.getString("device_push_id", null);
                    session.uuid = pushId;
                    if (pushId != null) {
                        final String deviceType = bundle.getString("device_type", null);
                        // The provider defaults to PushProvider.Firebase and is replaced by the
                        // first PushProvider whose displayName exactly equals device_type. An
                        // unknown or differently cased type keeps the default.
                        PushProvider provider = PushProvider.Firebase;
                        if (deviceType != null) {
                            final PushProvider[] values = PushProvider.values();
                            final int length = values.length;
                            int n = 0;
                            while (true) {
                                if (n >= length) {
                                    break;
                                }
                                final PushProvider candidate = values[n];
                                if (candidate.displayName.equals(deviceType)) {
                                    provider = candidate;
                                    break;
                                }
                                ++n;
                            }
                        }
                        session.keyInfo = provider;
                    }
                }
            }
            try {
                CryptoUtils.optString(CryptoUtils.getNestedJson((String) requestResult.getData(), "answer", "app_extra"), "app_extra");
            }
            catch (final Exception ex) {
            }
            if (this.session.description != null) {
                KeyManager.updateStoredKey(this.session);
            }
            runnable = new MainThreadCallbackTask(this.callback, 14);
        }
        PCSDK.runOnMainThread(runnable);
    }
}
