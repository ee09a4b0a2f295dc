/*
 * Picks an API client for a key by its API version, reads and writes key records as JSON in shared
 * preferences, and builds Tink keysets with fresh random key ids. Each instance holds a type code
 * and an untyped target. Each method casts that target to what it needs: a HashMap of remembered
 * versions, a SharedPreferences store, a Keyset.Builder, a TransactionFixCallback or a String.
 * checkAndSend and getLicenses check the user and alias, then call createServiceFor, which either
 * hands a ready client to the listener or falls through to a health check in checkHealth. The
 * keyset methods share one builder under the instance lock.
 */
package app.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import app.payconfirm.FixResult;
import app.payconfirm.LoadingResultHandler;
import app.payconfirm.PaymentActionHandler;
import app.payconfirm.TransactionFixCallback;

import app.license.LicenseManager;
import app.transport.TransportTask;
import brisavik.codec.PayloadFactory;
import rennetia.error.ActionResult;
import rennetia.error.CancelListener;
import rennetia.error.ErrorCode;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import rennetia.error.ResponseListener;

import adapters.MapDelegateAdapter;
import com.google.crypto.tink.Registry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.brisavik.sdk.core.ActionTask;
import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.ApiMethod;
import tech.brisavik.sdk.core.ByteUtils;
import tech.brisavik.sdk.core.CallbackTask;
import tech.brisavik.sdk.core.CodeType;
import tech.brisavik.sdk.core.CryptoUtils;
import tech.brisavik.sdk.core.ExtendedOperationsApi;
import tech.brisavik.sdk.core.GetLicensesV7Operation;
import tech.brisavik.sdk.core.HttpMethod;
import tech.brisavik.sdk.core.JsonRequestListener;
import tech.brisavik.sdk.core.KeyColumn;
import tech.brisavik.sdk.core.KeyCredentialsApi;
import tech.brisavik.sdk.core.OperationsApi;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PasswordErrorHandler;
import tech.brisavik.sdk.core.PaymentApiClient;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResultCallback;
import tech.brisavik.sdk.core.ResultListener2;
import tech.brisavik.sdk.core.SessionConfig;
import tech.brisavik.sdk.core.SessionTask;
import tech.brisavik.sdk.core.TransactionApi;
import tech.brisavik.sdk.core.VerificationMethod;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.KeyTemplate;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.OutputPrefixType;

public final class ProjectionHost {

    /**
     * Role selector. toString reads 18.
     */
    public int type;
    /**
     * Its runtime class must match the methods called on this instance, or their casts throw
     * ClassCastException. The type 23 constructor makes it a HashMap, the Context constructor
     * makes it SharedPreferences, and toString expects a String for type 18.
     */
    public Object target;

    /**
     * Returns a random int from 1 to 2^31-1. The first byte is masked with 127, so the sign bit is
     * always clear, and the loop redraws on zero. For example, bytes 0x80,0x00,0x00,0x01 give
     * (0x80&127)<<24 = 0, and the result is 1. Each call makes a new SecureRandom.
     */
    public static int nextNonZeroInt() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[4];
        int value = 0;
        while (value == 0) {
            secureRandom.nextBytes(bytes);
            value = ((bytes[0] & 127) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
        }
        return value;
    }

    /**
     * Each outcome is delivered through a task or a listener and nothing is returned. A null user
     * posts code 8 to the main thread. A non-empty alias with flag bit 2 set goes on to
     * createServiceFor wrapped in a SessionTask. A non-empty alias without the bit posts code 6. A
     * null or empty alias posts code 7.
     */
    public final void checkAndSend(PcUser pcUser, ApiRequest apiCall, CancelListener cancelListener) {
        if (pcUser == null) {
            PCSDK.runOnMainThread(new ActionTask(cancelListener, 8));
            return;
        }
        String alias = pcUser.alias;
        if (alias != null && !alias.isEmpty()) {
            if (CryptoUtils.hasFlagBit2(pcUser.flags)) {
                createServiceFor(pcUser, new SessionTask(this, pcUser, apiCall, cancelListener, 6));
                return;
            } else {
                PCSDK.runOnMainThread(new ActionTask(cancelListener, 6));
                return;
            }
        }
        PCSDK.runOnMainThread(new ActionTask(cancelListener, 7));
    }

    /**
     * The result depends on the key's API version. Versions 1 to 7 each get a matching client, and
     * that client is handed to resultListener.onError. Any other version, including 0 when nothing
     * is cached, runs a health check with a TransactionApi client instead.
     */
    public final void createServiceFor(PcUser pcUser, ResultListener2 resultListener) {
        // The not-ready error is delivered on the caller's thread, while the null-user error below
        // is posted to the main thread.
        if (!PCSDK.isReady()) {
            resultListener.onResult(new RenneTiaError(19));
            return;
        }
        if (pcUser == null) {
            PCSDK.runOnMainThread(() -> resultListener.onResult(new RenneTiaError(3)));
            return;
        }
        Context context = PCSDK.getContext();
        String alias = pcUser.alias;
        int apiVersion = pcUser.counter;
        // A zero counter means the user carries no version. The lookup key is serial_userId, for
        // example "S1_U9". If the cache maps it to 4, the counter is set to 4 and an OperationsApi
        // client is returned. This branch needs target to be a HashMap, so the instance must have
        // been built with type 23 or given a map.
        if (apiVersion == 0) {
            // Fall back to the API version remembered for this key and user
            String cacheKey = pcUser.serial + "_" + pcUser.userId;
            Integer cached = (Integer) ((HashMap) this.target).get(cacheKey);
            apiVersion = cached != null ? cached.intValue() : 0;
            if (apiVersion != 0) {
                pcUser.counter = apiVersion;
            }
        }
        if (apiVersion != 1) {
            if (apiVersion != 2) {
                if (apiVersion != 3) {
                    if (apiVersion != 4) {
                        if (apiVersion != 5) {
                            if (apiVersion != 6) {
                                if (apiVersion != 7) {
                                    // The user's alias is read again here rather than through the
                                    // local variable, which holds the same value.
                                    checkHealth(pcUser, resultListener, new TransactionApi(context, pcUser.alias));
                                    return;
                                } else {
                                    PaymentApiClient getLicensesV7Operation = new GetLicensesV7Operation(context, alias);
                                    getLicensesV7Operation.getCode();
                                    resultListener.onError(getLicensesV7Operation);
                                    return;
                                }
                            }
                            KeyCredentialsApi keyCredentialsApi = new KeyCredentialsApi(context, alias);
                            keyCredentialsApi.getCode();
                            resultListener.onError(keyCredentialsApi);
                            return;
                        }
                        ExtendedOperationsApi extendedOperationsApi = new ExtendedOperationsApi(context, alias);
                        extendedOperationsApi.getCode();
                        resultListener.onError(extendedOperationsApi);
                        return;
                    }
                    OperationsApi operationsApi = new OperationsApi(context, alias);
                    operationsApi.getCode();
                    resultListener.onError(operationsApi);
                    return;
                }
                TransactionApi transactionApi = new TransactionApi(context, alias);
                transactionApi.getCode();
                resultListener.onError(transactionApi);
                return;
            }
            PasswordErrorHandler passwordErrorHandler = new PasswordErrorHandler(context, alias);
            passwordErrorHandler.getCode();
            resultListener.onError(passwordErrorHandler);
            return;
        }
        PaymentApiClient paymentApiClient = new PaymentApiClient(context, alias);
        paymentApiClient.getCode();
        resultListener.onError(paymentApiClient);
    }

    /**
     * Sends a GET health-check request with an empty Bundle and the SDK's current session state.
     * The response goes to a LoadingResultHandler that holds this host, the user, the listener,
     * the client and the context. An SDK that is not ready fails at once with error 19.
     */
    public final void checkHealth(PcUser pcUser, ResultListener2 resultListener, PaymentApiClient paymentApiClient) {
        if (!PCSDK.isReady()) {
            resultListener.onResult(new RenneTiaError(19));
            return;
        }
        Context context = PCSDK.getContext();
        paymentApiClient.getCode();
        LoadingResultHandler resultHandler = new LoadingResultHandler(this, pcUser, resultListener, paymentApiClient, context, 2);
        paymentApiClient.enqueueRequest(new ApiRequest(ApiMethod.METHOD_HEALTH_CHECK, 10), HttpMethod.GET, new Bundle(), PCSDK.instance.sessionState, null, new ApiRequest(3, paymentApiClient, resultHandler));
    }

    /**
     * This reads pcUser.counter directly, so a user whose counter is still 0 is rejected with code
     * 2 even when createServiceFor could have found a cached version. A counter of 7 or more with
     * a non-empty alias continues through createServiceFor using a MapDelegateAdapter. An empty
     * alias gives code 3.
     */
    public final void getLicenses(PcUser pcUser, ResponseListener callback) {
        if (pcUser.counter < 7) {
            PCSDK.runOnMainThread(new CallbackTask(callback, 2));
            return;
        }
        String alias = pcUser.alias;
        if (alias != null && !alias.isEmpty()) {
            createServiceFor(pcUser, new MapDelegateAdapter(this, pcUser, callback, 21, 0));
            return;
        }
        PCSDK.runOnMainThread(new CallbackTask(callback, 3));
    }

    /**
     * The error is passed straight to the callback when the listener's code is below 6 or when the
     * server code is anything but TRANSACTION_STATUS_INVALID. Only when both conditions fail is
     * the transaction status queried. The original error then travels inside the
     * PaymentActionHandler so that it stays available to that handler.
     */
    public static void handleTransactionStatus(ProjectionHost projectionHost, JsonRequestListener jsonRequestListener, PcUser pcUser, String payload, RenneTiaError renneTiaError, ResultCallback resultCallback) {
        if (jsonRequestListener.getCode() < 6) {
            resultCallback.onResult(renneTiaError);
        } else if (renneTiaError.serverCode != ErrorCode.TRANSACTION_STATUS_INVALID.getValue()) {
            resultCallback.onResult(renneTiaError);
        } else {
            jsonRequestListener.getTransactionStatus(pcUser, payload, new PaymentActionHandler(projectionHost, resultCallback, renneTiaError, 3));
        }
    }

    /**
     * Starts a new, unpooled thread on every call, and nothing waits for it to finish.
     */
    public static void runInBackground(ProjectionHost projectionHost, JsonRequestListener jsonRequestListener, PcUser pcUser, ApiRequest apiCall) {
        new Thread(new TransportTask(projectionHost, jsonRequestListener, pcUser, apiCall, 4)).start();
    }

    /**
     * Any result that is not a PcError, including null, is reported as PcError 37. No
     * RenneTiaError slot or credentials are passed here, unlike handleResult.
     */
    public final void handleError(ActionResult actionResult) {
        PcError pcError;
        if (actionResult instanceof PcError) {
            pcError = (PcError) actionResult;
        } else {
            pcError = new PcError(37);
        }
        ((TransactionFixCallback) this.target).handleFixErrorY(pcError, null, null);
    }

    public final void handleResult(SessionConfig sessionConfig) {
        ActionResult actionResult = sessionConfig.error;
        // A null result counts as success in every mode. PcError and RenneTiaError go to separate
        // slots along with the credentials, and any other result becomes PcError 37.
        if (actionResult == null) {
            TransactionFixCallback transactionFixCallback = (TransactionFixCallback) this.target;
            switch (transactionFixCallback.mode) {
                case 0:
                    transactionFixCallback.fixer.result = FixResult.SUCCESS;
                    transactionFixCallback.fixer.finish();
                    return;
                default:
                    transactionFixCallback.fixer.result = FixResult.SUCCESS;
                    transactionFixCallback.fixer.finish();
                    return;
            }
        } else if (actionResult instanceof PcError) {
            ((TransactionFixCallback) this.target).handleFixErrorY((PcError) actionResult, null, sessionConfig.credentials);
        } else if (actionResult instanceof RenneTiaError) {
            ((TransactionFixCallback) this.target).handleFixErrorY(null, (RenneTiaError) actionResult, sessionConfig.credentials);
        } else {
            ((TransactionFixCallback) this.target).handleFixErrorY(new PcError(37), null, sessionConfig.credentials);
        }
    }

    /**
     * Writes every field of the user under its KeyColumn name. If a put throws, the object is
     * returned with only the fields written up to that point. This method changes the user: a
     * missing externalAlias is replaced by a random UUID, so later calls reuse the same alias.
     */
    public static JSONObject toJson(PcUser pcUser) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KeyColumn.KEY_ID.getColumnName(), pcUser.description);
            jsonObject.put(KeyColumn.KEY_NAME.getColumnName(), pcUser.name);
            jsonObject.put(KeyColumn.SUGGESTED_USER_NAME.getColumnName(), pcUser.contact);
            jsonObject.put(KeyColumn.USER_ID.getColumnName(), pcUser.userId);
            jsonObject.put(KeyColumn.KEY_ID_SYSTEM.getColumnName(), pcUser.serial);
            jsonObject.put(KeyColumn.KEY_NAME_SYSTEM.getColumnName(), pcUser.pin);
            jsonObject.put(KeyColumn.KEY_KEYS_FLAG.getColumnName(), pcUser.flags);
            jsonObject.put(KeyColumn.KEY_FINGERPRINT_SET.getColumnName(), pcUser.enabled ? 1 : 0);
            jsonObject.put(KeyColumn.KEY_URL_IS.getColumnName(), pcUser.alias);
            // Stored as the creation time in epoch milliseconds, written as a decimal string
            // rather than a number.
            jsonObject.put(KeyColumn.DATE.getColumnName(), String.valueOf(pcUser.created.getTime()));
            jsonObject.put(KeyColumn.ENCRYPTING_ALGORITHM.getColumnName(), pcUser.pinHash);
            jsonObject.put(KeyColumn.KEY_DEVICETOKEN.getColumnName(), pcUser.uuid);
            // keyInfo, the verification methods and displayName are written only when present, so
            // readers must treat these columns as optional.
            if (pcUser.keyInfo != null) {
                jsonObject.put(KeyColumn.KEY_PUSH_SERVICE_TYPE.getColumnName(), pcUser.keyInfo.name());
            }
            jsonObject.put(KeyColumn.KEY_UUID.getColumnName(), pcUser.userSeed);
            jsonObject.put(KeyColumn.KEY_AUTH.getColumnName(), ByteUtils.toHex(pcUser.authKeyBlob));
            jsonObject.put(KeyColumn.KEY_CHECKSUM_KEY_VALUE.getColumnName(), pcUser.authKeyChecksum);
            jsonObject.put(KeyColumn.KEY_CHECKSUM_PRIVATE_KEY.getColumnName(), pcUser.keyChecksum);
            jsonObject.put(KeyColumn.KEY_CHECKSUM_PRIVATE_AUTO_SIGN_KEY.getColumnName(), pcUser.autoChecksum);
            jsonObject.put(KeyColumn.ECDSA_KEY_PAIR_ALIAS.getColumnName(), pcUser.signatureAlias);
            jsonObject.put(KeyColumn.ECDSA_AUTOSIGN_KEY_PAIR_ALIAS.getColumnName(), pcUser.autoSignatureAlias);
            // The same three columns hold different formats by protocol version. Below 6 they hold
            // hex of raw byte arrays, and from 6 upward they hold the JSON of each key holder
            // object.
            if (pcUser.protocolVersion < 6) {
                jsonObject.put(KeyColumn.KEY_HMAC.getColumnName(), ByteUtils.toHex(pcUser.legacySecret));
                jsonObject.put(KeyColumn.PRIVATE_KEY.getColumnName(), ByteUtils.toHex(pcUser.legacySignKey));
                jsonObject.put(KeyColumn.PRIVATE_AUTOSIGN_KEY.getColumnName(), ByteUtils.toHex(pcUser.legacyAutoKey));
            } else {
                jsonObject.put(KeyColumn.KEY_HMAC.getColumnName(), pcUser.authKeyHolder.toJson());
                jsonObject.put(KeyColumn.PRIVATE_KEY.getColumnName(), pcUser.signKeyHolder.toJson());
                jsonObject.put(KeyColumn.PRIVATE_AUTOSIGN_KEY.getColumnName(), pcUser.autoSignKeyHolder.toJson());
            }
            jsonObject.put(KeyColumn.PUBLIC_KEY.getColumnName(), ByteUtils.toHex(pcUser.publicKey));
            jsonObject.put(KeyColumn.PUBLIC_AUTOSIGN_KEY.getColumnName(), ByteUtils.toHex(pcUser.autoPublicKeyBlob));
            if (pcUser.externalAlias == null) {
                pcUser.externalAlias = UUID.randomUUID().toString();
            }
            jsonObject.put(KeyColumn.KEY_EXTERNAL_ALIAS.getColumnName(), pcUser.externalAlias);
            jsonObject.put(KeyColumn.KEY_VERSION.getColumnName(), pcUser.protocolVersion);
            jsonObject.put(KeyColumn.KEY_INDEX.getColumnName(), pcUser.retryCount);
            jsonObject.put(KeyColumn.API_VERSION.getColumnName(), pcUser.counter);
            jsonObject.put(KeyColumn.WAS_AUTH_ENCRYPTED.getColumnName(), pcUser.certChanged);
            jsonObject.put(KeyColumn.KEY_AUTH_CODE_EXPIRATION_INTERVAL.getColumnName(), pcUser.getTimeoutFor(CodeType.PC_CODE_TYPE_AUTH));
            jsonObject.put(KeyColumn.KEY_CONFIRM_CODE_EXPIRATION_INTERVAL.getColumnName(), pcUser.getTimeoutFor(CodeType.PC_CODE_TYPE_SIGN));
            VerificationMethod[] verificationMethods = pcUser.sessions;
            // An empty or null array writes nothing, so an empty column and a missing column look
            // the same to readers.
            if (verificationMethods != null && verificationMethods.length != 0) {
                JSONArray jsonArray = new JSONArray();
                for (VerificationMethod verificationMethod : pcUser.sessions) {
                    jsonArray.put(verificationMethod.getValue());
                }
                jsonObject.put(KeyColumn.EXT_AUTH_AVAILABLE_METHODS.getColumnName(), jsonArray);
            }
            if (pcUser.displayName != null) {
                jsonObject.put(KeyColumn.KEY_CREDENTIALS_SALT.getColumnName(), pcUser.displayName);
            }
            jsonObject.put(KeyColumn.IS_DELAYED.getColumnName(), pcUser.locked);
            jsonObject.put(KeyColumn.TYPE.getColumnName(), pcUser.type);
            jsonObject.put(KeyColumn.CAN_SIGN_HASH.getColumnName(), pcUser.signed);
            return jsonObject;
        } catch (Exception ignored) {
            return jsonObject;
        }
    }

    /**
     * The type chooses what target holds. Type 23 gets an empty version cache. Type 21 reads the
     * "auto_sign" JSON from the license preferences and, when it has a user_id, looks that key up
     * in the SDK store. Unreadable JSON or a missing user_id leaves target null. Every other type
     * starts with a null target.
     */
    public ProjectionHost(int type) {
        this.type = type;
        if (type != 21) {
            if (type != 23) {
                this.target = null;
            } else {
                this.target = new HashMap();
            }
        } else {
            try {
                String string = LicenseManager.getPrefs().getString("auto_sign", "{}");
                String userId = CryptoUtils.optString(new JSONObject(string), "user_id");
                if (userId == null) {
                    this.target = null;
                } else {
                    this.target = PCSDK.instance.storage.store.findKey(userId);
                }
            } catch (JSONException ignored) {
                this.target = null;
            }
        }
    }

    /**
     * Used where the caller already has the object that the later casts expect, such as a
     * Keyset.Builder, a TransactionFixCallback or a String.
     */
    public ProjectionHost(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. loadKeys and findKey both need this constructor, or some
     * other SharedPreferences target, because they cast target to SharedPreferences.
     */
    public ProjectionHost(Context context) {
        this.type = 24;
        this.target = context.getSharedPreferences("tech.brisavik.sdk.v5", 0);
    }

    /**
     * Parses the stored key list, which defaults to "[]", and returns one user for each entry that
     * parses. Entries that parse to null are skipped. Any exception stops the loop and returns the
     * users collected so far, so a bad entry hides all entries after it.
     */
    public final ArrayList loadKeys() {
        ArrayList list = new ArrayList();
        String string = ((SharedPreferences) this.target).getString("PCSDKKeysListV5", "[]");
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                PcUser key = new PayloadFactory(8).findSession(jsonArray.getJSONObject(i).toString());
                Objects.toString(key);
                if (key != null) {
                    list.add(key);
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Builds a snapshot of the current builder. An empty builder is refused here, so a handle
     * never wraps a keyset with zero keys.
     */
    public final synchronized app.keys.KeysetTask getKeysetHandle() throws GeneralSecurityException {
        Keyset keyset = ((Keyset.Builder) this.target).build();
        if (keyset.getKeyCount() <= 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        return new app.keys.KeysetTask(6, keyset);
    }

    /**
     * A linear scan of the keys in the builder. It takes the same lock as createKey, which calls
     * it while choosing a new id.
     */
    public final synchronized boolean hasKeyId(int keyId) {
        for (Keyset.Key key : ((Keyset.Builder) this.target).getKeyList()) {
            if (key.getKeyId() == keyId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first stored entry whose KEY_ID column equals keyId, or null. An entry without
     * that column throws inside the loop, so the search ends there with null even if a later entry
     * would match.
     */
    public final PcUser findKey(String keyId) {
        try {
            String string = ((SharedPreferences) this.target).getString("PCSDKKeysListV5", "[]");
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString(KeyColumn.KEY_ID.getColumnName()).equals(keyId)) {
                    return new PayloadFactory(8).findSession(jsonObject.toString());
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * createKey and addKey run under one lock, so no other keyset method on this instance can add
     * a key with the same id between the uniqueness check and the add.
     */
    public final synchronized void addKeyset(KeyTemplate template) throws GeneralSecurityException {
        Keyset.Key key = createKey(template);
        ((Keyset.Builder) this.target).addKey(key);
    }

    /**
     * Makes a key but does not add it to the builder. The id is only checked against keys already
     * present, so two keys created before either is added could get the same id.
     */
    public final Keyset.Key createKey(KeyTemplate template) throws GeneralSecurityException {
        synchronized (this) {
            KeyData keyData = Registry.newKeyData(template);
            int keyId;
            synchronized (this) {
                // Draws until the id is unused. Ids start at 1 because nextNonZeroInt never
                // returns 0.
                do {
                    keyId = nextNonZeroInt();
                } while (hasKeyId(keyId));
            }
            OutputPrefixType outputPrefixType = template.getOutputPrefixType();
            // An UNKNOWN_PREFIX in the template is replaced by TINK, so every new key carries a
            // concrete prefix type.
            if (outputPrefixType == OutputPrefixType.UNKNOWN_PREFIX) {
                outputPrefixType = OutputPrefixType.TINK;
            }
            return Keyset.Key.newBuilder()
                    .setKeyData(keyData)
                    .setKeyId(keyId)
                    .setStatus(KeyStatusType.ENABLED)
                    .setOutputPrefixType(outputPrefixType)
                    .build();
        }
    }

    @Override
    public final String toString() {
        // For type 18 the target is taken as a String, so "abc" prints as "<abc>". Any other type
        // uses Object.toString.
        switch (this.type) {
            case 18:
                return "<" + ((String) this.target) + ">";
            default:
                return super.toString();
        }
    }


}
