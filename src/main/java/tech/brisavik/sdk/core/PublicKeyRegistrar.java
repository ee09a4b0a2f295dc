/*
 * Registers a user's public key with the server and relays each outcome to a ResultCallback on the
 * main thread. onBytes sends the hex public key, the system id and the user id. It adds an
 * auth_code made by pcUser.unwrapKey with index 2 over tagged fields, then enqueues a POST to
 * METHOD_REGISTER_PUBLIC_KEY through a KeysetTask that holds this object. onError branches on the
 * ResponseStatus; on success it records userId and the push provider in the session and stores the
 * key.
 */
package tech.brisavik.sdk.core;

import android.os.Bundle;

import rennetia.error.ActionResult;
import rennetia.error.KeyCallback;
import rennetia.error.PcError;
import rennetia.error.ResultCallback;
import request.RequestResult;
public final class PublicKeyRegistrar implements KeyCallback, ResultListener {
    public final PaymentApiClient repository;
    public final ResultCallback callback;
    public final PcUser session;
    public final String userId;
    public final PushProvider pushProvider;

    public PublicKeyRegistrar(PaymentApiClient repository, ResultCallback callback, PcUser session, String userId, PushProvider pushProvider) {
        this.repository = repository;
        this.callback = callback;
        this.session = session;
        this.userId = userId;
        this.pushProvider = pushProvider;
    }

    /**
     * Reports the failure locally before posting it to the callback as ListenerRunnable mode 1.
     */
    @Override
    public final void onMessage(ActionResult result) {
        result.report();
        PCSDK.runOnMainThread(new ListenerRunnable(callback, result, 1));
    }

    @Override
    public final void onBytes(byte[] data) {
        Bundle bundle = new Bundle();

        PcUser pcUser = session;

        String publicKeyString = ByteUtils.toHex(pcUser.publicKey);
        bundle.putString("public_key", publicKeyString);

        bundle.putString("system_id", pcUser.serial);
        bundle.putString("user_id", pcUser.userId);

        long now = CryptoUtils.Clock.now();
        // Integer division turns the clock into a window counter: with now 95 and a timeout of 30
        // the value is 3, and it stays 3 for any now from 90 to 119.
        long timestamp = now / pcUser.getTimeoutFor(CodeType.PC_CODE_TYPE_AUTH);

        // The auth code is computed over the hex concatenation of the tagged system id,
        // user id, public key and time value
        byte[] systemId = pcUser.serial.getBytes();
        byte[] systemIdTlv = CryptoUtils.wrapWithTag((byte) 0x16, systemId);
        CryptoUtils.logTlv("SystemId", systemIdTlv);

        String systemIdHex = ByteUtils.toHex(systemIdTlv);

        byte[] userId = pcUser.userId.getBytes();

        String userIdHex = ByteUtils.toHex(CryptoUtils.wrapUserId(userId));


        // The tag 0x21 field wraps the bytes of the hex text, not the raw key bytes.
        byte[] pubKeyBytes = publicKeyString.getBytes();
        byte[] pubKeyTlv = CryptoUtils.wrapWithTag((byte) 0x21, pubKeyBytes);
        CryptoUtils.logTlv("PublicKey", pubKeyTlv);

        String pubKeyTlvHex = ByteUtils.toHex(pubKeyTlv);

        byte[] timestampBytes = ByteUtils.longToBytes(timestamp);
        byte[] timestampTlv = CryptoUtils.wrapWithTag20(timestampBytes);

        String timestampTlvHex = ByteUtils.toHex(timestampTlv);


        // Joining the hex strings and decoding them back yields the four tagged arrays
        // concatenated in this order.
        String val = systemIdHex + userIdHex + pubKeyTlvHex + timestampTlvHex;
        byte[] activationClaimValue = ByteUtils.fromHex(val);


        ApiRequest unwrapResult = pcUser.unwrapKey(2, new ByteArrayHolder(activationClaimValue));

        PcError error = (PcError) unwrapResult.target;
        if (error != null) {
            PCSDK.runOnMainThread(new ListenerRunnable(callback, error, 2));
            return;
        }

        bundle.putString("auth_code", ByteUtils.toHex((byte[]) unwrapResult.source));

        final app.keys.KeysetTask resultCallback = new app.keys.KeysetTask(18, this);
        BaseApiRequest apiRequest = repository;
        ApiMethod apiMethod = ApiMethod.METHOD_REGISTER_PUBLIC_KEY;
        ApiRequest request = new ApiRequest(apiMethod, 10);
        // Sent with the current session state and the session user as the request's owner.
        apiRequest.enqueueRequest(request, HttpMethod.POST, bundle, PCSDK.instance.sessionState, session, resultCallback);
    }

    @Override
    public final void onResult(ThreadTagHolder holder) {
        PCSDK.runOnMainThread(() -> callback.onEvent(holder));
    }

    /**
     * TaskCancelled posts mode 6. RequestFail posts its ActionResult as mode 3, or mode 7 when no
     * value is present. Every other status, Redirect included, counts as success.
     */
    @Override
    public final void onError(RequestResult result) {
        if (result.status == ResponseStatus.TaskCancelled) {
            final MainThreadCallbackTask cancelledTask = new MainThreadCallbackTask(callback, 6);
            PCSDK.runOnMainThread(cancelledTask);
        } else if (result.status == ResponseStatus.RequestFail) {
            final ActionResult failure = (ActionResult) result.getValue();
            if (failure != null) {
                final ListenerRunnable failureTask = new ListenerRunnable(callback, failure, 3);
                PCSDK.runOnMainThread(failureTask);
            } else {
                final MainThreadCallbackTask failedTask = new MainThreadCallbackTask(callback, 7);
                PCSDK.runOnMainThread(failedTask);
            }
        } else {
            session.uuid = userId;
            // A null pushProvider falls back to Firebase before the key is stored.
            PushProvider provider = pushProvider == null ? PushProvider.Firebase : pushProvider;
            session.keyInfo = provider;
            KeyManager.updateStoredKey(session);

            final MainThreadCallbackTask successTask = new MainThreadCallbackTask(callback, 8);
            PCSDK.runOnMainThread(successTask);
        }
    }

    /**
     * Sets the same fields as the first constructor, with session and callback swapped in the
     * parameter list.
     */
    public PublicKeyRegistrar(PaymentApiClient repository, PcUser session, ResultCallback callback, String userId, PushProvider pushProvider) {
        this.repository = repository;
        this.session = session;
        this.callback = callback;
        this.userId = userId;
        this.pushProvider = pushProvider;
    }
}
