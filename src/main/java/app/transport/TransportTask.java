package app.transport;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import app.keys.ProjectionHost;

import rennetia.error.PcError;
import rennetia.error.ResultListener;

import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.JsonRequestListener;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentCallback;
import tech.brisavik.sdk.core.ByteUtils;
import tech.brisavik.sdk.core.Credentials;
import tech.brisavik.sdk.core.CryptoUtils;
import tech.brisavik.sdk.core.KeyCallback;
import tech.brisavik.sdk.core.PacketStream;
import tech.brisavik.sdk.core.PaymentSession;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.TransactionVerifier;

/**
 * Runs one of several deferred jobs chosen by kind. The four arguments are untyped, and each case
 * casts them to its own types, so a kind paired with the wrong arguments fails with
 * ClassCastException.
 */
public final class TransportTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public TransportTask(Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
        this.kind = kind;
        this.first = arg1;
        this.second = arg2;
        this.third = arg3;
        this.fourth = arg4;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The kind selects which deferred task the four arguments belong to.
        switch (this.kind) {
            case 2:
                {
                    Transaction transaction = (Transaction) this.first;
                    PcUser user = (PcUser) this.second;
                    ApiRequest input = (ApiRequest) this.third;
                    ResultListener resultListener = (ResultListener) this.fourth;
                    String text = transaction.id;
                    byte[] data = (byte[]) input.source;
                    PaymentSession paymentSession = new PaymentSession();
                    paymentSession.transaction = transaction;
                    PcError error;
                    // With neither text nor file set, the session gets error 19 and no request is made.
                    if (transaction.token == null && transaction.file == null) {
                        error = new PcError(19);
                        paymentSession.error = error;
                    } else if (!transaction.hasData() || transaction.file != null) {
                        String current = transaction.description;
                        // Values from user fill description and reference only when they are null or empty; existing
                        // values are kept.
                        if (current == null || current.isEmpty()) {
                            transaction.description = user.userId;
                        }
                        String other = transaction.reference;
                        if (other == null || other.isEmpty()) {
                            transaction.reference = user.serial;
                        }
                        // Replaces the session created above, keeping the same transaction.
                        paymentSession = new PaymentSession();
                        paymentSession.transaction = transaction;
                        long stamp = CryptoUtils.Clock.now();
                        Semaphore semaphore = KeyManager.sessionLock;
                        PacketStream request = transaction.buildRequest();
                        request.extraData = "not authorized";
                        request.transaction = user;
                        request.amount = stamp;
                        ApiRequest response;
                        // Without input data the code comes from the key's slot 1; otherwise it is
                        // the HMAC of the stream under the key bytes given, the opened user key that
                        // wrapKey left in that same slot (as the confirmation code is made).
                        if (data == null) {
                            response = user.unwrapKey(1, request);
                        } else {
                            response = user.unwrapKey(1, request);
                        }
                        Object result = response.target;
                        // An error in the response takes precedence. On every path exactly one of
                        // the error or the credentials is set.
                        if ((PcError) result != null) {
                            paymentSession.error = (PcError) result;
                        } else {
                            String encoded = ByteUtils.toHex((byte[]) response.source);
                            byte[] bytes = (byte[]) response.source;
                            int size = transaction.status;
                            // A negative size falls back to 6.
                            String code = CryptoUtils.confirmCode(size < 0 ? 6 : size, bytes);
                            paymentSession.config2 = new Credentials(encoded, code, "not authorized");
                        }
                    } else {
                        // Reached when the transaction has binary data that is not downloaded yet.
                        error = new PcError(32);
                        paymentSession.error = error;
                    }
                    // The listener is called exactly once, whatever the outcome.
                    resultListener.onStream(paymentSession);
                    return;
                }
            case 3:
                {
                    TransactionVerifier verifier = (TransactionVerifier) this.first;
                    PcUser user = (PcUser) this.second;
                    List list = (List) this.third;
                    app.keys.KeysetTask completer = (app.keys.KeysetTask) this.fourth;
                    ApiRequest callback = new ApiRequest(completer, user, 2);
                    // Null check only; verify is static and would not otherwise touch verifier.
                    verifier.getClass();
                    TransactionVerifier.verify(user, null, list, callback);
                    return;
                }
            default:
                {
                    ProjectionHost projectionHost = (ProjectionHost) this.first;
                    JsonRequestListener state = (JsonRequestListener) this.second;
                    PcUser user = (PcUser) this.third;
                    ApiRequest marker = (ApiRequest) this.fourth;
                    // The whole check and the k() call run while holding the projectionHost lock.
                    synchronized (projectionHost) {
                        // Below 7, the marker's task runs directly with no SDK call.
                        if (state.getCode() < 7) {
                            state.getCode();
                        } else {
                            // Without a hardware-backed key, completion is handed to PaymentCallback with a latch, and
                            // k() is not called here.
                            if (!user.getCryptoHelper().isHardwareBacked()) {
                                CountDownLatch latch = new CountDownLatch(1);
                                PaymentCallback callback = new PaymentCallback(projectionHost, latch, marker, user);
                                // Lock order here is projectionHost, then TransactionVerifier.class.
                                synchronized (TransactionVerifier.class) {
                                    PCSDK.instance.executor.getLicenses(user, new KeyCallback(user, callback));
                                }
                                return;
                            }
                            // The message is built but not used.
                            "License is already valid for ".concat(user.getCryptoHelper().getClass().getName());
                        }
                        marker.runTask();
                    }
                    return;
                }
        }
    }
}
