/*
 * Key-credential operations sent to the server as POST requests built from a Bundle. activateKey,
 * authCredentials and setCredentials each derive a proof from a code. First they take SHA-256 over
 * the code's bytes plus a salt decoded from pcUser.displayName. Then they take SHA-256 again over
 * that hash plus the current timestamp, which is sent alongside. Each hashing or key step returns
 * an ApiRequest whose target holds a PcError and whose source holds the result. Any error is
 * posted to the main thread as an EventRunner, and the method stops.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;

import rennetia.error.OperationCallback;
import rennetia.error.PcError;
import app.payconfirm.PaymentActionHandler;

public class KeyCredentialsApi extends ExtendedOperationsApi {
    public KeyCredentialsApi(@NonNull Context context, @NonNull String apiPrefix) {
        super(context, apiPrefix);
    }

    @Override
    public int getCode() {
        return 6;
    }

    @Override
    public final int getVersion() {
        return 3;
    }

    /**
     * Sends the timestamp, the base64 second hash as activation and pcUser.locked as is_delayed to
     * METHOD_KEY_ACTIVATE_V6. It passes a null session state where the other calls pass
     * PCSDK.instance.sessionState. A null clientCode throws inside the try and is reported as
     * PcError(8).
     */
    @Override
    public final void activateKey(final PcUser pcUser, String clientCode, final OperationCallback operationCallback) {
        final Bundle bundle = new Bundle();
        try {
            final byte[] clientCodeBytes = clientCode.getBytes(StandardCharsets.UTF_8);
            // Malformed base64 makes decode throw IllegalArgumentException, which the catch below
            // turns into PcError(8).
            final byte[] salt = Base64.decode(pcUser.displayName, Base64.NO_WRAP); // salt in base64 format
            CryptoUtils cryptographicHashCalculator = pcUser.getCryptoHelper();
            final ApiRequest apiCall = cryptographicHashCalculator.sha256(CryptoUtils.concatBytes(clientCodeBytes, salt));
            // The source bytes are only read once this error slot is null.
            if (((PcError) apiCall.target) != null) {
                EventRunner hashErrorTask = new EventRunner(operationCallback, apiCall, 1);
                PCSDK.runOnMainThread(hashErrorTask);
                return;
            }

            final byte[] password = (byte[]) apiCall.source;
            // The same activatedAt value is both hashed and put in the bundle, so the sent
            // timestamp matches the one inside the activation value.
            long activatedAt = CryptoUtils.Clock.timestamp();
            byte[] activatedAtBytes = ByteUtils.longToBytes(activatedAt);
            final ApiRequest hashResult = pcUser.getCryptoHelper().sha256(CryptoUtils.concatBytes(password, activatedAtBytes));
            final PcError error = (PcError) hashResult.target;
            if (error != null) {
                PCSDK.runOnMainThread(new EventRunner(operationCallback, hashResult, 1));
                return;
            }
            final byte[] activationData = (byte[]) hashResult.source;
            bundle.putLong("timestamp", activatedAt);
            bundle.putString("activation", ByteUtils.encodeBase64(activationData));
            bundle.putBoolean("is_delayed", pcUser.locked);
            ApiRequest serverRequest = new ApiRequest(ApiMethod.METHOD_KEY_ACTIVATE_V6, 10);
            // ResultHandler mode 0 here; getSalt, setCredentials and authCredentials use modes 1,
            // 2 and 3.
            ResultListener castToDataCallback = new ResultHandler(operationCallback, 0);

            enqueueRequest(serverRequest, HttpMethod.POST, bundle, null, pcUser, castToDataCallback);

        } catch (Exception e) {
            PCSDK.runOnMainThread(() -> operationCallback.onMessage(new PcError(8)));
        }
    }

    /**
     * Sends an empty bundle with the current session state. There is no try block, so anything
     * thrown while building or enqueuing reaches the caller.
     */
    @Override
    public final void getSalt(final PcUser pcUser, final OperationCallback operationCallback) {
        final Bundle bundle = new Bundle();

        ApiRequest serverRequest = new ApiRequest(ApiMethod.METHOD_KEY_CREDENTIALS_GET_SALT_V6, 10);
        ResultListener castToDataCallback = new ResultHandler(operationCallback, 1);
        enqueueRequest(serverRequest, HttpMethod.POST, bundle, PCSDK.instance.sessionState, pcUser, castToDataCallback);

    }

    /**
     * Same two-step hash as activateKey, sent as auth_value with the session state; any exception
     * becomes PcError(9).
     */
    @Override
    public final void authCredentials(final PcUser pcUser, String clientCode, final OperationCallback operationCallback) {
        final Bundle bundle = new Bundle();
        try {
            final byte[] clientCodeBytes = clientCode.getBytes(StandardCharsets.UTF_8);
            final byte[] salt = Base64.decode(pcUser.displayName, Base64.NO_WRAP); // salt in base64 format
            CryptoUtils cryptographicHashCalculator = pcUser.getCryptoHelper();
            final ApiRequest apiCall = cryptographicHashCalculator.sha256(CryptoUtils.concatBytes(clientCodeBytes, salt));
            if (((PcError) apiCall.target) != null) {
                EventRunner hashErrorTask = new EventRunner(operationCallback, apiCall, 1);
                PCSDK.runOnMainThread(hashErrorTask);
                return;
            }
            final byte[] hashData = (byte[]) apiCall.source;
            final long activationTime = CryptoUtils.Clock.timestamp();
            final byte[] activationTimeValueBytes = ByteUtils.longToBytes(activationTime);
            final byte[] linkedData = CryptoUtils.concatBytes(hashData, activationTimeValueBytes);
            final ApiRequest hashResult = pcUser.getCryptoHelper().sha256(linkedData);
            final PcError error = (PcError) hashResult.target;
            if (error != null) {
                final EventRunner timedHashErrorTask = new EventRunner(operationCallback, hashResult, 1);
                PCSDK.runOnMainThread(timedHashErrorTask);
                return;
            }
            bundle.putLong("timestamp", activationTime);
            bundle.putString("auth_value", ByteUtils.encodeBase64((byte[]) hashResult.source));


            ApiRequest serverRequest = new ApiRequest(ApiMethod.METHOD_KEY_CREDENTIALS_AUTH_V6, 10);
            ResultListener processOperation = new ResultHandler(operationCallback, 3);
            enqueueRequest(serverRequest, HttpMethod.POST, bundle, PCSDK.instance.sessionState, pcUser, processOperation);

        } catch (Exception e) {
            PCSDK.runOnMainThread(() -> operationCallback.onMessage(new PcError(9)));
        }
    }

    /**
     * Hashes newPasswordHash with the salt into oldPasswordHash, then builds linkedData from that
     * hash and a timestamp. It hands pcUser.wrapKey an AES key derived from the stored sign key
     * and the user id, plus the decrypted auth key. confirm_code is then what pcUser.unwrapKey
     * with index 1 returns for linkedData, while check_value carries the untimed hash. Steps run
     * strictly in order: the first failure posts its error and ends the method, and exceptions
     * become PcError(11).
     */
    @Override
    public final void setCredentials(final PcUser pcUser, String newPasswordHash, final OperationCallback operationCallback) {
        final Bundle bundle = new Bundle();
        try {
            final byte[] passwordHash = newPasswordHash.getBytes(StandardCharsets.UTF_8);
            final byte[] salt = Base64.decode(pcUser.displayName, Base64.NO_WRAP); // salt in base64 format
            CryptoUtils cryptographicHashCalculator = pcUser.getCryptoHelper();
            final ApiRequest apiCall = cryptographicHashCalculator.sha256(CryptoUtils.concatBytes(passwordHash, salt));
            if (((PcError) apiCall.target) != null) {
                PCSDK.runOnMainThread(new EventRunner(operationCallback, apiCall, 1));
                return;
            }
            final byte[] oldPasswordHash = (byte[]) apiCall.source;
            final long activationTime = CryptoUtils.Clock.timestamp();
            final byte[] activationTimeValueBytes = ByteUtils.longToBytes(activationTime);
            final byte[] linkedData = CryptoUtils.concatBytes(oldPasswordHash, activationTimeValueBytes);

            byte[] decodedSessionKey = pcUser.getAuthKeyBytes();
            byte[] sessionKey = pcUser.getCipherHelper().decrypt(decodedSessionKey);
            // A null result from decrypt is reported as PcError(10) before any key is derived.
            if (sessionKey == null) {
                PCSDK.runOnMainThread(() -> operationCallback.onMessage(new PcError(10)));
                return;
            }

            // userId.getBytes() uses the platform default charset, unlike the UTF-8 code bytes
            // above.
            ApiRequest derivedKeyCall = pcUser.getCryptoHelper().deriveAesKey(TimedByteCache.loadDecrypted(pcUser.signKeyId), pcUser.userId.getBytes());
            if (((PcError) derivedKeyCall.target) != null) {
                PCSDK.runOnMainThread(new EventRunner(operationCallback, derivedKeyCall, 1));
                return;
            }

            ApiRequest wrappedKeyCall = pcUser.wrapKey((SecretKey) derivedKeyCall.source, sessionKey, 1);
            PcError wrapError = (PcError) wrappedKeyCall.target;
            if (wrapError != null) {
                PCSDK.runOnMainThread(new EventRunner(operationCallback, wrappedKeyCall, 1));
                return;
            }

            ApiRequest productKey = pcUser.unwrapKey(1, new ByteArrayHolder(linkedData));
            PcError unwrapError = (PcError) productKey.target;
            if (unwrapError != null) {
                PCSDK.runOnMainThread(new EventRunner(operationCallback, productKey, 1));
                return;
            }

            bundle.putLong("timestamp", activationTime);
            bundle.putString("check_value", ByteUtils.encodeBase64(oldPasswordHash));
            bundle.putString("confirm_code", ByteUtils.encodeBase64((byte[]) productKey.source));


            ApiRequest setRequest = new ApiRequest(ApiMethod.METHOD_KEY_CREDENTIALS_SET_V6, 10);
            ResultListener castToDataCallback = new ResultHandler(operationCallback, 2);
            enqueueRequest(setRequest, HttpMethod.POST, bundle, PCSDK.instance.sessionState, pcUser, castToDataCallback);

        } catch (Exception e) {
            PCSDK.runOnMainThread(() -> operationCallback.onMessage(new PcError(11)));
        }
    }

    /**
     * The transaction id fills the single %s of METHOD_GET_TRANSACTION_STATUS_V6. The reply goes
     * to an ApiRequest in mode 4 holding this API and the PaymentActionHandler, not to a
     * ResultHandler.
     */
    @Override
    public final void getTransactionStatus(final PcUser pcUser, final String transactionId, final PaymentActionHandler paymentActionHandler) {
        final Bundle bundle = new Bundle();

        ApiRequest apiCall = new ApiRequest(ApiMethod.METHOD_GET_TRANSACTION_STATUS_V6, new String[]{transactionId}, 10);
        ApiRequest castToDataCallback = new ApiRequest(4, this, paymentActionHandler);
        enqueueRequest(apiCall, HttpMethod.POST, bundle, PCSDK.instance.sessionState, pcUser, castToDataCallback);
    }
}
