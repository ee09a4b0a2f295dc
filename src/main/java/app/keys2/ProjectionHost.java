package app.keys2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;
import com.google.crypto.tink.shaded.protobuf.Schema;
import com.google.crypto.tink.shaded.protobuf.z_2;
import com.google.firebase.components.ComponentDiscoveryService;

import hb.DecoderThread;
import hb.PeriodType;

import java.io.BufferedWriter;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.MissingFormatArgumentException;
import java.util.Objects;
import java.util.UUID;

import k0.AttributeSaxHandler;
import k0.FilterMergeState;
import k0.InvestmentsScreen;
import k0.WindowInsetsData;

import l0.PendingActionQueue;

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

import d6.LogBatch;
import e6.CallbackRunnable;
import g9.JsonEncoderContext;
import g9.JsonEncoderSettings;
import com.google.android.gms.tasks.OnSuccessListener;
import ib.ListenerTask;
import j0.ObjectUtils;
import l8.DismissHandler;
import ma.ScannerIds;
import com.google.crypto.tink.Registry;
import qa.GaloisField;
import qa.GaloisPolynomial;
import qa.ReedSolomonException;
import w7.DismissableDialog;
import w7.InsetsSheetCallback;
import w7.SheetCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.mellelor.android.sdk.impl.backend.DefaultCallback;
import ru.mellelor.android.sdk.impl.f1_2;
import ru.mellelor.android.sdk.impl.items.responses.LocationStatusResponse;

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
import tech.brisavik.sdk.core.LicensesCallback;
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

import w8.KeyData;
import w8.KeyStatusType;
import w8.Keyset;
import w8.KeysetBuilder;
import w8.KeysetKey;
import w8.LoadState;
import w8.OutputPrefixType;

/**
 * One class serves many roles. type and the constructor used decide what target holds, and each
 * method casts target to the class it needs, so calling a method meant for another role fails with
 * ClassCastException.
 */
public final class ProjectionHost implements AttributeSaxHandler, PendingActionQueue, com.google.android.material.internal.g_2, OnSuccessListener, DefaultCallback {

    /**
     * Role selector. toString reads 18 and onApplyInsets reads 1.
     */
    public int type;
    /**
     * Role-specific object. It may be null for types whose constructor leaves it unset.
     */
    public Object target;

    /**
     * Returns a random int in the range 1 to 2^31 - 1.
     */
    public static int nextNonZeroInt() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[4];
        int value = 0;
        while (value == 0) {
            secureRandom.nextBytes(bytes);
            // Masking the first byte with 127 clears the sign bit, so the value is never negative,
            // e.g. bytes FF FF FF FF give 0x7FFFFFFF. A zero draw is retried.
            value = ((bytes[0] & 127) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
        }
        return value;
    }

    public static void stripNotificationPrefix(String key) {
        if (key.startsWith("gcm.n.")) {
            key.substring(6);
        }
    }

    /**
     * True when the flag is "1" under either the gcm.n. key or the gcm.notification. key.
     */
    public static boolean isNotification(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e"))
                || "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    /**
     * A null user reports 8, a missing or empty alias reports 7, and a user without flag bit 2
     * reports 6. Only a user with both an alias and that bit goes on to create a service, and
     * failures always reach the listener on the main thread.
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
     * Builds the client that matches the user's API version and hands it to the listener's
     * onError. When the SDK is not ready, error 19 is delivered on the calling thread, while a
     * null user is reported on the main thread.
     */
    public final void createServiceFor(PcUser pcUser, ResultListener2 resultListener) {
        if (!PCSDK.isReady()) {
            resultListener.onResult(new RenneTiaError(19));
            return;
        }
        if (pcUser == null) {
            PCSDK.runOnMainThread(new ListenerTask(6, resultListener));
            return;
        }
        Context context = PCSDK.getContext();
        String alias = pcUser.alias;
        int apiVersion = pcUser.counter;
        if (apiVersion == 0) {
            // Fall back to the API version remembered for this key and user
            String cacheKey = pcUser.serial + "_" + pcUser.userId;
            Integer cached = (Integer) ((HashMap) this.target).get(cacheKey);
            apiVersion = cached != null ? cached.intValue() : 0;
            // A remembered version is written back to the user, so later calls skip the lookup.
            if (apiVersion != 0) {
                pcUser.counter = apiVersion;
            }
        }
        // Versions 1 to 7 each map to their own client. Version 0 and anything above 7 go through
        // a health check first.
        if (apiVersion != 1) {
            if (apiVersion != 2) {
                if (apiVersion != 3) {
                    if (apiVersion != 4) {
                        if (apiVersion != 5) {
                            if (apiVersion != 6) {
                                if (apiVersion != 7) {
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
     * Error 19 is reported at once if the SDK is not ready. Otherwise the request's result goes to
     * a LoadingResultHandler built with the user, the listener and the client.
     */
    public final void checkHealth(PcUser pcUser, ResultListener2 resultListener, PaymentApiClient paymentApiClient) {
        if (!PCSDK.isReady()) {
            resultListener.onResult(new RenneTiaError(19));
            return;
        }
        Context context = PCSDK.getContext();
        paymentApiClient.getCode();
        LoadingResultHandler resultHandler = new LoadingResultHandler(this, pcUser, resultListener, paymentApiClient, context, 2);
        paymentApiClient.sendRequest(new ApiRequest(ApiMethod.METHOD_HEALTH_CHECK, 10), HttpMethod.GET, new Bundle(), PCSDK.instance.sessionState, null, new ApiRequest(3, paymentApiClient, resultHandler));
    }

    public final void getLicenses(PcUser pcUser, LicensesCallback callback) {
        // The version check runs before the alias check, so a user below version 7 gets code 2
        // even without an alias. pcUser must not be null.
        if (pcUser.counter < 7) {
            PCSDK.runOnMainThread(new CallbackTask(callback, 2));
            return;
        }
        String alias = pcUser.alias;
        if (alias != null && !alias.isEmpty()) {
            createServiceFor(pcUser, new CallbackRunnable(this, pcUser, callback, 21, 0));
            return;
        }
        PCSDK.runOnMainThread(new CallbackTask(callback, 3));
    }

    public static void handleTransactionStatus(ProjectionHost projectionHost, JsonRequestListener jsonRequestListener, PcUser pcUser, String payload, RenneTiaError renneTiaError, ResultCallback resultCallback) {
        // Only a listener at code 6 or above, with an error carrying TRANSACTION_STATUS_INVALID,
        // gets the payload back for another pass. Every other error goes straight to the callback.
        if (jsonRequestListener.getCode() < 6) {
            resultCallback.onResult(renneTiaError);
        } else if (renneTiaError.serverCode != ErrorCode.TRANSACTION_STATUS_INVALID.getValue()) {
            resultCallback.onResult(renneTiaError);
        } else {
            jsonRequestListener.onPayloadReceived(pcUser, payload, new PaymentActionHandler(projectionHost, resultCallback, renneTiaError, 3));
        }
    }

    public static void runInBackground(ProjectionHost projectionHost, JsonRequestListener jsonRequestListener, PcUser pcUser, ApiRequest apiCall) {
        // Each call starts its own thread, and nothing limits how many run at once.
        new Thread(new TransportTask(projectionHost, jsonRequestListener, pcUser, apiCall, 4)).start();
    }

    // Reed-Solomon decoding: corrects the received code words in place
    public final void correctErrors(int twoS, int[] received) throws ReedSolomonException {
        // twoS is the number of check symbols, so at most twoS / 2 symbol errors can be located.
        // received must be non-empty, is corrected in place, and its positions are counted from
        // its last element.
        int[] coefficients = received;
        GaloisField field = (GaloisField) this.target;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // Leading zero words are dropped for evaluation only, e.g. {0, 0, 5, 3} is evaluated as
        // {5, 3}, and an all-zero input becomes {0}. Corrections still index the full received
        // array, so the dropped words keep their places.
        if (length > 1 && received[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int count = length - firstNonZero;
                coefficients = new int[count];
                System.arraycopy(received, firstNonZero, coefficients, 0, count);
            }
        }
        int[] syndromeCoefficients = new int[twoS];
        boolean noError = true;
        for (int i = 0; i < twoS; i++) {
            // Syndrome i is the word evaluated at exp(generatorBase + i). It is stored at index
            // twoS - 1 - i, so the array lists the highest power first.
            int point = field.expTable[field.generatorBase + i];
            int value;
            // Evaluating at 0 leaves only the constant term, which is the last coefficient.
            if (point == 0) {
                value = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                value = 0;
                for (int coefficient : coefficients) {
                    value ^= coefficient;
                }
            } else {
                // Horner's rule over the field, starting from the highest coefficient.
                value = coefficients[0];
                for (int j = 1; j < coefficients.length; j++) {
                    value = field.multiply(point, value) ^ coefficients[j];
                }
            }
            syndromeCoefficients[(twoS - 1) - i] = value;
            if (value != 0) {
                noError = false;
            }
        }
        // All syndromes zero means the word is already a code word, and received is left
        // unchanged.
        if (noError) {
            return;
        }
        GaloisPolynomial syndrome = new GaloisPolynomial(field, syndromeCoefficients);
        GaloisPolynomial monomial = field.buildMonomial(twoS, 1);
        GaloisPolynomial rLast;
        GaloisPolynomial r;
        // The polynomial of higher degree starts as the dividend.
        if (monomial.getDegree() >= syndrome.getDegree()) {
            rLast = monomial;
            r = syndrome;
        } else {
            rLast = syndrome;
            r = monomial;
        }
        GaloisPolynomial tLast = field.zero;
        GaloisPolynomial t = field.one;
        // Euclidean algorithm until the remainder degree drops below twoS / 2
        while (r.getDegree() >= twoS / 2) {
            GaloisPolynomial rLastLast = rLast;
            GaloisPolynomial tLastLast = tLast;
            rLast = r;
            tLast = t;
            if (rLast.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            r = rLastLast;
            GaloisPolynomial quotient = field.zero;
            int leadingTerm = rLast.getCoefficient(rLast.getDegree());
            int leadingTermInverse = field.inverse(leadingTerm);
            // Long division: each pass cancels the leading term of r, so its degree keeps falling
            // until it is below that of rLast.
            while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
                int degreeDiff = r.getDegree() - rLast.getDegree();
                int scale = field.multiply(r.getCoefficient(r.getDegree()), leadingTermInverse);
                quotient = quotient.addOrSubtract(field.buildMonomial(degreeDiff, scale));
                r = r.addOrSubtract(rLast.multiplyByMonomial(degreeDiff, scale));
            }
            // t tracks the multiplier of the syndrome, and ends as the error locator up to a
            // constant factor.
            t = quotient.multiply(tLast).addOrSubtract(tLastLast);
            if (r.getDegree() >= rLast.getDegree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
        }
        // Dividing by t(0) makes sigma(0) equal 1, and omega is scaled by the same factor to stay
        // consistent. A zero constant term cannot be normalized, so it is rejected.
        int sigmaTildeAtZero = t.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        int inverse = field.inverse(sigmaTildeAtZero);
        GaloisPolynomial sigma = t.multiplyBy(inverse);
        GaloisPolynomial omega = r.multiplyBy(inverse);
        int errorCount = sigma.getDegree();
        int[] errorLocations;
        // A degree-one locator 1 + X*x gives its location X directly as the x coefficient.
        if (errorCount == 1) {
            errorLocations = new int[]{sigma.getCoefficient(1)};
        } else {
            errorLocations = new int[errorCount];
            int found = 0;
            // Otherwise every non-zero field element is tried as a root, and the inverse of each
            // root is an error location. Finding fewer roots than the degree means there are too
            // many errors to correct.
            for (int i = 1; i < field.size && found < errorCount; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            if (found != errorCount) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        int locationCount = errorLocations.length;
        int[] errorMagnitudes = new int[locationCount];
        for (int i = 0; i < locationCount; i++) {
            int locationInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < locationCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], locationInverse);
                    // This is term XOR 1, which equals 1 - term in a field of characteristic 2,
                    // e.g. 6 becomes 7 and 7 becomes 6. The product forms the Forney denominator.
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & (-2));
                }
            }
            errorMagnitudes[i] = field.multiply(omega.evaluateAt(locationInverse), field.inverse(denominator));
            // With a non-zero generator base, the magnitude takes one more factor of the
            // location's inverse.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(errorMagnitudes[i], locationInverse);
            }
        }
        for (int i = 0; i < errorLocations.length; i++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // The location's logarithm counts back from the last word, e.g. a log of 2 in a
            // 10-word array corrects index 7. A log past the start of the array is rejected.
            int position = lastIndex - field.logTable[location];
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // Field addition is XOR, so XORing in the magnitude removes the error.
            received[position] = received[position] ^ errorMagnitudes[i];
        }
    }

    public final void writeRecord(LogBatch batch, BufferedWriter bufferedWriter) throws IOException {
        JsonEncoderSettings settings = (JsonEncoderSettings) this.target;
        JsonEncoderContext encoderContext = new JsonEncoderContext(bufferedWriter, settings.encoders, settings.valueEncoders, settings.defaultEncoder, settings.skipNulls);
        encoderContext.encode(batch);
        encoderContext.finish();
        // The writer is flushed but not closed, so it stays with the caller.
        encoderContext.writer.flush();
    }

    public final void sendDecodedMessage(PeriodType sourceData) {
        // A message is posted only while the thread is running; otherwise it is dropped. The check
        // and the post happen under the same lock.
        synchronized (((DecoderThread) this.target).lock) {
            if (((DecoderThread) this.target).running) {
                ((DecoderThread) this.target).handler.obtainMessage(ScannerIds.zxing_decode, sourceData).sendToTarget();
            }
        }
    }

    public final void sendPreviewFailed() {
        synchronized (((DecoderThread) this.target).lock) {
            if (((DecoderThread) this.target).running) {
                ((DecoderThread) this.target).handler.obtainMessage(ScannerIds.zxing_preview_failed).sendToTarget();
            }
        }
    }

    public final Bundle filterBundle() {
        // Keys are read from the original while being removed from the copy, so the loop never
        // changes the set it walks. Only google.c.a. keys and from survive.
        Bundle bundle = new Bundle((Bundle) this.target);
        for (String key : ((Bundle) this.target).keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                bundle.remove(key);
            }
        }
        return bundle;
    }

    public final void handleError(ActionResult actionResult) {
        PcError pcError;
        // Anything that is not a PcError is reported as PcError 37.
        if (actionResult instanceof PcError) {
            pcError = (PcError) actionResult;
        } else {
            pcError = new PcError(37);
        }
        ((TransactionFixCallback) this.target).handleFixErrorY(pcError, null, null);
    }

    public final void handleResult(SessionConfig sessionConfig) {
        ActionResult actionResult = sessionConfig.result;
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

    public final void writeBool(int fieldNumber, boolean value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.A0(fieldNumber, 0);
        output.r0(value ? (byte) 1 : (byte) 0);
    }

    public final void writeBytes(int fieldNumber, ByteString value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        // Wire type 2, length-delimited.
        output.A0(fieldNumber, 2);
        output.t0(value);
    }

    public final void writeDouble(int fieldNumber, double value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        // Raw bits keep NaN payloads unchanged.
        output.w0(fieldNumber, Double.doubleToRawLongBits(value));
    }

    public final void writeFixed32(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.u0(fieldNumber, value);
    }

    public final void writeFixed64(int fieldNumber, long value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.w0(fieldNumber, value);
    }

    public final void writeFloat(float value, int fieldNumber) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        // Raw bits keep NaN payloads unchanged.
        output.u0(fieldNumber, Float.floatToRawIntBits(value));
    }

    public final void writeGroup(int fieldNumber, Schema schema, Object message) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        AbstractMessageLite messageLite = (AbstractMessageLite) message;
        // Wire type 3 opens the group and wire type 4 closes it under the same field number. The
        // body has no length prefix.
        output.A0(fieldNumber, 3);
        schema.c(messageLite, output.a);
        output.A0(fieldNumber, 4);
    }

    public final void writeInt32(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.A0(fieldNumber, 0);
        output.y0(value);
    }

    public final void writeInt64(int fieldNumber, long value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.C0(fieldNumber, value);
    }

    public final void writeMessage(int fieldNumber, Schema schema, Object message) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        AbstractMessageLite messageLite = (AbstractMessageLite) message;
        // Wire type 2: the size is written before the body, so the size computed from the schema
        // must match the bytes that follow.
        output.A0(fieldNumber, 2);
        output.B0(messageLite.b(schema));
        schema.c(messageLite, output.a);
    }

    public final void writeSFixed32(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.u0(fieldNumber, value);
    }

    public final void writeSFixed64(int fieldNumber, long value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.w0(fieldNumber, value);
    }

    // ZigZag encoding
    public final void writeSInt32(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.A0(fieldNumber, 0);
        // Small magnitudes map to small numbers: 0 to 0, -1 to 1, 1 to 2, -2 to 3.
        output.B0((value << 1) ^ (value >> 31));
    }

    // ZigZag encoding
    public final void writeSInt64(int fieldNumber, long value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        // The same mapping over 64 bits, e.g. -3 becomes 5.
        output.C0(fieldNumber, (value << 1) ^ (value >> 63));
    }

    public final void writeUInt32(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.A0(fieldNumber, 0);
        output.B0(value);
    }

    public final void writeUInt32Field(int fieldNumber, int value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.A0(fieldNumber, 0);
        output.y0(value);
    }

    public final void writeUInt64(int fieldNumber, long value) {
        CodedOutputStream output = (CodedOutputStream) this.target;
        output.C0(fieldNumber, value);
    }

    /**
     * Flattens a user into the JSON kept in the stored key list. Any exception returns whatever
     * was put so far, so a failure partway gives a partial record and no error is signaled.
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
            jsonObject.put(KeyColumn.DATE.getColumnName(), String.valueOf(pcUser.created.getTime()));
            jsonObject.put(KeyColumn.ENCRYPTING_ALGORITHM.getColumnName(), pcUser.pinHash);
            jsonObject.put(KeyColumn.KEY_DEVICETOKEN.getColumnName(), pcUser.uuid);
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
            // Below protocol 6 the secrets are stored as hex of raw bytes. From 6 on, each holder
            // supplies its own encoding under the same column names.
            if (pcUser.protocolVersion < 6) {
                jsonObject.put(KeyColumn.KEY_HMAC.getColumnName(), ByteUtils.toHex(pcUser.legacySecret));
                jsonObject.put(KeyColumn.PRIVATE_KEY.getColumnName(), ByteUtils.toHex(pcUser.legacySignKey));
                jsonObject.put(KeyColumn.PRIVATE_AUTOSIGN_KEY.getColumnName(), ByteUtils.toHex(pcUser.legacyAutoKey));
            } else {
                jsonObject.put(KeyColumn.KEY_HMAC.getColumnName(), pcUser.authKeyHolder.encode());
                jsonObject.put(KeyColumn.PRIVATE_KEY.getColumnName(), pcUser.signKeyHolder.encode());
                jsonObject.put(KeyColumn.PRIVATE_AUTOSIGN_KEY.getColumnName(), pcUser.autoSignKeyHolder.encode());
            }
            jsonObject.put(KeyColumn.PUBLIC_KEY.getColumnName(), ByteUtils.toHex(pcUser.publicKey));
            jsonObject.put(KeyColumn.PUBLIC_AUTOSIGN_KEY.getColumnName(), ByteUtils.toHex(pcUser.autoPublicKeyBlob));
            // A missing external alias is filled in on the user itself, so later calls write the
            // same value.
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
            // The methods column is left out when there are no methods.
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
     * Type 11. A null stream is rejected before anything is linked back to this instance.
     */
    public ProjectionHost(CodedOutputStream output) {
        this.type = 11;
        if (output == null) {
            throw new NullPointerException("output");
        }
        this.target = output;
        output.a = this;
    }

    /**
     * Type 12, with the ComponentDiscoveryService class as target.
     */
    public ProjectionHost() {
        this(12, ComponentDiscoveryService.class);
    }

    /**
     * Only types 21 and 23 fill target here. Type 23 gets an empty map that serves as the API
     * version cache, and type 21 gets the key named by user_id in the stored auto_sign JSON.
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
            // A missing user_id or malformed JSON leaves target null.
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

    public ProjectionHost(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public ProjectionHost(Context context) {
        this.type = 24;
        // Mode 0 makes the preferences private to the app.
        this.target = context.getSharedPreferences("tech.brisavik.sdk.v5", 0);
    }

    public ProjectionHost(Bundle bundle) {
        this.type = 14;
        // The bundle is copied, so later additions or removals on the caller's bundle are not seen
        // here.
        this.target = new Bundle(bundle);
    }

    public final boolean getBoolean(String key) {
        String value = getString2(key);
        // Accepts "1", or "true" in any letter case. An absent key gives false.
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /**
     * An empty, absent or non-numeric value gives null.
     */
    public final Integer getInt(String key) {
        String value = getString2(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
                stripNotificationPrefix(key);
            }
        }
        return null;
    }

    public final JSONArray getJsonArray(String key) {
        String value = getString2(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONArray(value);
            } catch (JSONException ignored) {
                stripNotificationPrefix(key);
            }
        }
        return null;
    }

    /**
     * A literal value wins. Otherwise the resource named by key_loc_key is formatted with the args
     * in key_loc_args, e.g. gcm.n.body reads gcm.n.body_loc_key and gcm.n.body_loc_args. An
     * unknown resource name, or a format that needs more args than given, gives null.
     */
    public final String getLocalizedMessage(Resources resources, String packageName, String key) {
        String[] formatArgs;
        String value = getString2(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        String resourceName = getString2(key + "_loc_key");
        if (!TextUtils.isEmpty(resourceName)) {
            int identifier = resources.getIdentifier(resourceName, "string", packageName);
            if (identifier == 0) {
                stripNotificationPrefix(key + "_loc_key");
                return null;
            }
            JSONArray jsonArray = getJsonArray(key + "_loc_args");
            if (jsonArray == null) {
                formatArgs = null;
            } else {
                int length = jsonArray.length();
                String[] args = new String[length];
                for (int i = 0; i < length; i++) {
                    args[i] = jsonArray.optString(i);
                }
                formatArgs = args;
            }
            // Without args the resource string is returned unformatted.
            if (formatArgs == null) {
                return resources.getString(identifier);
            }
            try {
                return resources.getString(identifier, formatArgs);
            } catch (MissingFormatArgumentException ignored) {
                stripNotificationPrefix(key);
                Arrays.toString(formatArgs);
                return null;
            }
        }
        return null;
    }

    /**
     * For a gcm.n. key that is absent, the gcm.notification. form is tried, e.g. gcm.n.title falls
     * back to gcm.notification.title. The short form wins when both are present.
     */
    public final String getString2(String key) {
        if (!((Bundle) this.target).containsKey(key) && key.startsWith("gcm.n.")) {
            String legacyKey = !key.startsWith("gcm.n.") ? key : key.replace("gcm.n.", "gcm.notification.");
            if (((Bundle) this.target).containsKey(legacyKey)) {
                key = legacyKey;
            }
        }
        return ((Bundle) this.target).getString(key);
    }

    @Override
    public final boolean canDismiss(View view) {
        boolean canSwipe = ((SwipeDismissBehavior) this.target).s(view);
        if (!canSwipe) {
            return false;
        }
        boolean rightToLeft = InvestmentsScreen.getLayoutDirection(view) == 1;
        int swipeDirection = ((SwipeDismissBehavior) this.target).d;
        // The view moves off by its full width: to the left when the stored value is 0 under
        // right-to-left layout or 1 under left-to-right, and to the right otherwise. Alpha 0 then
        // hides it.
        if ((swipeDirection == 0 && rightToLeft) || (swipeDirection == 1 && !rightToLeft)) {
            view.offsetLeftAndRight(-view.getWidth());
        } else {
            view.offsetLeftAndRight(view.getWidth());
        }
        view.setAlpha(0.0f);
        ProjectionHost listener = ((SwipeDismissBehavior) this.target).b;
        // The view counts as dismissed even when there is no listener.
        if (listener == null) {
            return true;
        }
        listener.hideView(view);
        return true;
    }

    @Override
    public final void b(Typeface typeface) {
        com.google.android.material.internal.c_2 textHelper = (com.google.android.material.internal.c_2) this.target;
        if (textHelper.p(typeface)) {
            textHelper.j(false);
        }
    }

    public final ArrayList loadKeys() {
        ArrayList list = new ArrayList();
        // An absent list reads as empty. Entries that parse to null are skipped, and any exception
        // ends loading with the keys gathered so far.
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

    public final synchronized app.keys2.KeysetTask getKeysetHandle() throws GeneralSecurityException {
        Keyset keyset = (Keyset) ((KeysetBuilder) this.target).a();
        // An empty keyset is rejected rather than returned as a handle.
        if (keyset.getKeyCount() <= 0) {
            throw new GeneralSecurityException("empty keyset");
        }
        return new app.keys2.KeysetTask(6, keyset);
    }

    public final synchronized boolean hasKeyId(int keyId) {
        for (Object item : Collections.unmodifiableList(((Keyset) ((KeysetBuilder) this.target).x).getKeyList())) {
            KeysetKey key = (KeysetKey) item;
            if (key.getKeyId() == keyId) {
                return true;
            }
        }
        return false;
    }

    public final PcUser findKey(String keyId) {
        try {
            String string = ((SharedPreferences) this.target).getString("PCSDKKeysListV5", "[]");
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An entry without the id column throws, which ends the search with null even if a
                // later entry would match.
                if (jsonObject.getString(KeyColumn.KEY_ID.getColumnName()).equals(keyId)) {
                    return new PayloadFactory(8).findSession(jsonObject.toString());
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Creating the key and adding it under one lock keeps another thread from taking the same id
     * in between.
     */
    public final synchronized void addKeyset(LoadState template) throws GeneralSecurityException {
        KeysetKey key = createKey(template);
        KeysetBuilder builder = (KeysetBuilder) this.target;
        builder.c();
        Keyset.addKey((Keyset) builder.x, key);
    }

    /**
     * Makes an enabled key with fresh key data and an id that is not yet in the keyset.
     */
    public final KeysetKey createKey(LoadState template) throws GeneralSecurityException {
        synchronized (this) {
            KeyData keyData = Registry.newKeyData(template);
            int keyId;
            synchronized (this) {
                // Ids are drawn until one is unused. hasKeyId locks the same monitor, which Java
                // lets the holding thread re-enter.
                do {
                    keyId = nextNonZeroInt();
                } while (hasKeyId(keyId));
            }
            OutputPrefixType outputPrefixType = template.getOutputPrefixType();
            // An unknown prefix type is replaced by TINK.
            if (outputPrefixType == OutputPrefixType.UNKNOWN_PREFIX) {
                outputPrefixType = OutputPrefixType.TINK;
            }
            z_2 builder = KeysetKey.newBuilder();
            builder.c();
            KeysetKey.setKeyData((KeysetKey) builder.x, keyData);
            builder.c();
            KeysetKey.setKeyId((KeysetKey) builder.x, keyId);
            builder.c();
            KeysetKey.setStatus((KeysetKey) builder.x, KeyStatusType.ENABLED);
            builder.c();
            KeysetKey.setOutputPrefixType((KeysetKey) builder.x, outputPrefixType);
            return (KeysetKey) builder.a();
        }
    }

    public final void hideView(View view) {
        // Only an attached view is set to GONE, but the handler is told to dismiss either way.
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((DismissHandler) this.target).dismiss(0);
    }

    @Override
    public final void onSuccess(Object obj) {
        LocationStatusResponse locationStatusResponse = (LocationStatusResponse) obj;
        ((f1_2) this.target).c.setOnlineStatus(locationStatusResponse.getOnlineStatus());
        f1_2 tracker = (f1_2) this.target;
        tracker.b.postDelayed(tracker.f, tracker.e);
    }

    @Override
    public final String toString() {
        switch (this.type) {
            case 18:
                // For example, "abc" prints as "<abc>".
                return "<" + ((String) this.target) + ">";
            default:
                return super.toString();
        }
    }

    @Override
    public final WindowInsetsData onApplyInsets(View view, WindowInsetsData insets) {
        switch (this.type) {
            case 1:
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                // Insets are kept only when the app bar fits system windows. Layout and redraw are
                // requested only when the stored value changes.
                WindowInsetsData newInsets = FilterMergeState.getFitsSystemWindows(appBarLayout) ? insets : null;
                if (!ObjectUtils.areEqual(appBarLayout.C, newInsets)) {
                    appBarLayout.C = newInsets;
                    appBarLayout.setWillNotDraw(!(appBarLayout.N != null && appBarLayout.getTopInset() > 0));
                    appBarLayout.requestLayout();
                }
                return insets;
            default:
                DismissableDialog dialog = (DismissableDialog) this.target;
                // The old callback is removed before the new one is made, so the sheet keeps at
                // most one callback from this dialog. The contains check stops it from being added
                // twice.
                SheetCallback oldCallback = dialog.insetsCallback;
                if (oldCallback != null) {
                    dialog.behavior.T.remove(oldCallback);
                }
                ((DismissableDialog) this.target).insetsCallback = new InsetsSheetCallback(((DismissableDialog) this.target).bottomSheet, insets);
                DismissableDialog currentDialog = (DismissableDialog) this.target;
                BottomSheetBehavior bottomSheetBehavior = currentDialog.behavior;
                SheetCallback newCallback = currentDialog.insetsCallback;
                ArrayList callbacks = bottomSheetBehavior.T;
                if (!callbacks.contains(newCallback)) {
                    callbacks.add(newCallback);
                }
                return insets;
        }
    }
}
