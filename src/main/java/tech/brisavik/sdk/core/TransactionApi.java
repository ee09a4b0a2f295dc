/*
 * Builds a Bundle body for each transaction, auto-sign key, event and registration call. It then
 * queues the request through enqueueRequest, with POST or PATCH, the shared
 * PCSDK.instance.sessionState, the user and a handler picked per call. The methods return nothing,
 * so results reach the caller only through a handler object built with its callback. onPoll may
 * stop early and report a key error on the main thread. onPushRegistration moves its work to a new
 * thread when the user has no public key.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

import rennetia.error.CancelListener;
import rennetia.error.PcError;
import rennetia.error.ResultCallback;
import app.elbetor.ResultCallback2;
import app.payconfirm.PaymentActionHandler;

public class TransactionApi extends PasswordErrorHandler {

    @Override
    public final void sendRequest(PcUser user, String transactionId, ResultCallback2 callback2) {
        Bundle bundle = new Bundle();
        // The transaction id goes in as the request's string argument while the body stays empty;
        // the response goes to MapDelegateAdapter with kind 25.
        enqueueRequest(new ApiRequest(ApiMethod.METHOD_GET_TRANSACTION_DATA_V3,
                        new String[]{transactionId}, 10), HttpMethod.POST,
                        bundle, PCSDK.instance.sessionState, user,
                        new adapters.MapDelegateAdapter(this, user, callback2, 25, 0));
    }

    @Override
    public final void onNotify(PcUser user, PaymentActionHandler handler) {
        Bundle bundle = new Bundle();
        // No id is needed for the list. An ApiRequest of kind 24, built with this instance and the
        // handler, serves as the response handler.
        enqueueRequest(new ApiRequest(ApiMethod.METHOD_GET_TRANSACTIONS_V3, 10),
                HttpMethod.POST, bundle, PCSDK.instance.sessionState, user,
                new ApiRequest(24, this, handler));
    }

    @Override
    public final void onPoll(PcUser user, ResultCallback callback) {
        Bundle bundle = new Bundle();
        // A user with no auto-sign key blob yet gets its key pair made first; the PATCH always
        // carries the public key.
        if (user.autoPublicKeyBlob == null) {
            PcError error = user.validateKey(SignatureMode.AUTO_SIGNATURE);
            Objects.toString(error);
            // On a validation error no request is sent; the error reaches the callback on the main
            // thread through ListenerRunnable kind 24.
            if (error != null) {
                PCSDK.runOnMainThread(new ListenerRunnable(callback, error, 24));
                return;
            }
        }
        // The key blob is hex-encoded for the JSON body.
        bundle.putString("autosign_public_key", ByteUtils.toHex(user.autoPublicKeyBlob));
        // PATCH is used here, not POST, and MapDelegateAdapter kind 26 takes the response.
        enqueueRequest(new ApiRequest(ApiMethod.METHOD_REGISTER_AUTOSIGN_PUBLIC_KEY, 10),
                HttpMethod.PATCH, bundle, PCSDK.instance.sessionState, user,
                new adapters.MapDelegateAdapter(this, user, callback, 26, 0));
    }

    @Override
    public final void onTokenReady(Credentials credentials, ResultCallback2 callback2) {
        Bundle bundle = new Bundle();
        bundle.putString("confirm_code", credentials.type);
        bundle.putString("signature", credentials.name);
        Bundle bundle2 = new Bundle();
        throw null;
    }

    @Override
    public final void handleMessage(PcUser user, ApiRequest apiRequest, CancelListener cancelListener) {
        Bundle bundle = new Bundle();
        // event_type is always sent; the other blocks depend on which KeyEvent2 the request's
        // target holds.
        bundle.putString("event_type", ((KeyEvent2) apiRequest.target).getValue());
        if (((KeyEvent2) apiRequest.target) == KeyEvent2.KeyDeleted) {
            // For KeyDeleted, the push_address block is added only when both uuid and keyInfo are
            // set; otherwise the event is sent without it.
            if (user.uuid != null && user.keyInfo != null) {
                Bundle pushAddress = new Bundle();
                pushAddress.putString("device_push_id", user.uuid);
                pushAddress.putString("device_type", user.keyInfo.displayName);
                bundle.putBundle("push_address", pushAddress);
            }
        }
        else if (((KeyEvent2) apiRequest.target) == KeyEvent2.HighRiskAppsDetected &&
                (HashMap) apiRequest.source != null) {
            // Each map key becomes one JSON string, such as {"packageName":"a.b","appName":"B"},
            // in device.highRiskApps. If anything here throws, the device block is left out, but
            // the event is still sent.
            try {
                ArrayList<String> arrayList = new ArrayList<>();
                for (String packageName : (Set<String>) ((HashMap) apiRequest.source).keySet()) {
                    String appName = (String) ((HashMap) apiRequest.source).get(packageName);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("packageName", packageName);
                    jsonObject.put("appName", appName);
                    arrayList.add(jsonObject.toString());
                }
                Bundle device = new Bundle();
                device.putStringArrayList("highRiskApps", arrayList);
                bundle.putBundle("device", device);
            }
            catch (Exception ignored) {
            }
        }
        // TaskResultHandler kind 3 handles the event response; kinds 1 and 2 serve confirm and
        // decline below.
        enqueueRequest(new ApiRequest(ApiMethod.METHOD_EVENT_V3, 10), HttpMethod.POST, bundle,
                PCSDK.instance.sessionState, user, new TaskResultHandler(cancelListener, 3));
    }

    @Override
    public final void onPushRegistration(TransactionVerifier verifier, PcUser user, ResultCallback callback, String pushToken, PushProvider pushProvider) {
        Bundle bundle = new Bundle();
        // verifier is declared as TransactionVerifier, so this is true only when it is null.
        boolean noVerifier = !(verifier instanceof TransactionVerifier);
        boolean fingerprintAdded = false;
        // The device fingerprint is sent only for a user that is flagged but not enabled.
        if (user.isFlagged() && !user.enabled) {
            bundle.putString("device_fingerprint", KeyManager.getDeviceFingerprint());
            fingerprintAdded = true;
        }
        boolean pushAddressAdded = false;
        if (pushToken != null && !pushToken.isEmpty()) {
            String currentPushId = user.uuid;
            // A push address is sent only for a non-empty token that differs, ignoring case, from
            // the stored uuid, so re-sending the same token adds nothing. A null provider is sent
            // as Firebase.
            if (currentPushId == null || !currentPushId.equalsIgnoreCase(pushToken)) {
                Bundle pushAddress = new Bundle();
                pushAddress.putString("device_type", (pushProvider == null ? PushProvider.Firebase : pushProvider).displayName);
                pushAddress.putString("device_push_id", pushToken);
                pushAddress.putString("app_id", PCSDK.getContext().getPackageName());
                bundle.putBundle("push_address", pushAddress);
                pushAddressAdded = true;
            }
        }
        // With no public key yet, the request is left to VerifyTaskRunnable on a new thread. The
        // body and both flags go with it, just as they go to AuthResponseHandler below.
        if (user.publicKey == null) {
            new Thread(new VerifyTaskRunnable(this, verifier, user, bundle, noVerifier, fingerprintAdded, pushAddressAdded, callback)).start();
        }
        else {
            enqueueRequest(new ApiRequest(ApiMethod.METHOD_REGISTER, 10), HttpMethod.PATCH, bundle, PCSDK.instance.sessionState, user,
                    new AuthResponseHandler(false, noVerifier, user, callback, fingerprintAdded, pushAddressAdded, bundle));
        }
    }

    @Override
    public final void submitWithSignature(PcUser user, String transactionId, Credentials credentials, String sessionId, ResultCallback2 callback2) {
        Bundle bundle = new Bundle();
        bundle.putString("confirm_code", credentials.type);
        bundle.putString("signature", credentials.name);
        // The scoring_settings block, with session_id nested under gib_sb, is added only for a
        // non-empty session id.
        if (sessionId != null && !sessionId.isEmpty()) {
            Bundle scoringSettings = new Bundle();
            Bundle gibSettings = new Bundle();
            gibSettings.putString("session_id", sessionId);
            scoringSettings.putBundle("gib_sb", gibSettings);
            bundle.putBundle("scoring_settings", scoringSettings);
        }
        enqueueRequest(new ApiRequest(ApiMethod.METHOD_CONFIRM_TRANSACTION_V3,
                new String[]{transactionId}, 10), HttpMethod.POST,
                bundle, PCSDK.instance.sessionState, user,
                new TaskResultHandler(callback2, 1));
    }

    @Override
    public final void submitWithoutSignature(PcUser user, String transactionId, Credentials credentials, ResultCallback2 callback2) {
        Bundle bundle = new Bundle();
        // The decline reason comes from credentials.value and the code from credentials.name,
        // whereas confirm uses type and name.
        bundle.putString("decline_reason", credentials.value);
        bundle.putString("decline_code", credentials.name);
        enqueueRequest(new ApiRequest(ApiMethod.METHOD_DECLINE_TRANSACTION_V3,
                new String[]{transactionId}, 10), HttpMethod.POST,
                bundle, PCSDK.instance.sessionState, user,
                new TaskResultHandler(callback2, 2));
    }

    @Override
    public int getCode() {
        return 3;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    public TransactionApi(Context context, String value) {
        super(context, value);
    }
}
