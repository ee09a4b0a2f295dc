package app.transport;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import app.keys2.ProjectionHost;

import rennetia.error.PcError;
import rennetia.error.ResultListener;

import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.JsonRequestListener;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentCallback;
import tech.brisavik.sdk.core.c5_2;
import tech.brisavik.sdk.core.h1_2;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.p_2;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.s3_2;
import tech.brisavik.sdk.core.s_2;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.w1_2;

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
                    w1_2 input = (w1_2) this.third;
                    ResultListener resultListener = (ResultListener) this.fourth;
                    String text = transaction.y;
                    byte[] data = (byte[]) input.y;
                    s_2 paymentSession = new s_2();
                    paymentSession.a = transaction;
                    PcError error;
                    // With neither B nor C set, the session gets error 19 and no request is made.
                    if (transaction.B == null && transaction.C == null) {
                        error = new PcError(19);
                        paymentSession.b = error;
                    } else if (!transaction.g() || transaction.C != null) {
                        String current = transaction.x;
                        // Values from user fill x and w only when they are null or empty; existing
                        // values are kept.
                        if (current == null || current.isEmpty()) {
                            transaction.x = user.description;
                        }
                        String other = transaction.w;
                        if (other == null || other.isEmpty()) {
                            transaction.w = user.w;
                        }
                        // Replaces the session created above, keeping the same transaction.
                        paymentSession = new s_2();
                        paymentSession.a = transaction;
                        long stamp = v3_2.b.b();
                        Semaphore semaphore = KeyManager.sessionLock;
                        c5_2 request = transaction.e();
                        request.j = "not authorized";
                        request.g = user;
                        request.k = stamp;
                        w1_2 response;
                        // Without input data the request goes through user.f(1, ...); otherwise
                        // the data is passed to G.
                        if (data == null) {
                            response = user.f(1, request);
                        } else {
                            response = user.t().G(data, request);
                        }
                        Object result = response.x;
                        // An error in the response takes precedence. On every path exactly one of
                        // b (error) or c (result) is set.
                        if ((PcError) result != null) {
                            paymentSession.b = (PcError) result;
                        } else {
                            String encoded = tech.brisavik.sdk.v5.a_2.c((byte[]) response.y);
                            byte[] bytes = (byte[]) response.y;
                            int size = transaction.z;
                            // A negative size falls back to 6.
                            String code = v3_2.a0(size < 0 ? 6 : size, bytes);
                            paymentSession.c = new p_2(encoded, code, "not authorized");
                        }
                    } else {
                        // Reached when g() is true and C is null.
                        error = new PcError(32);
                        paymentSession.b = error;
                    }
                    // The listener is called exactly once, whatever the outcome.
                    resultListener.onStream(paymentSession);
                    return;
                }
            case 3:
                {
                    h1_2 verifier = (h1_2) this.first;
                    PcUser user = (PcUser) this.second;
                    List list = (List) this.third;
                    app.keys2.KeysetTask completer = (app.keys2.KeysetTask) this.fourth;
                    w1_2 callback = new w1_2(completer, user, 2);
                    // Null check only; h1_2.b is static and would not otherwise touch verifier.
                    verifier.getClass();
                    h1_2.b(user, null, list, callback);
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
                            // When V() is false, completion is handed to p2_2 with a latch, and
                            // k() is not called here.
                            if (!user.getCryptoHelper().isHardwareBacked()) {
                                CountDownLatch latch = new CountDownLatch(1);
                                PaymentCallback callback = new PaymentCallback(projectionHost, latch, marker, user);
                                // Lock order here is projectionHost, then v3_2.class.
                                synchronized (v3_2.class) {
                                    PCSDK.instance.executor.getLicenses(user, new s3_2(user, callback));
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
