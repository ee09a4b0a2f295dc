package tech.brisavik.sdk.core;

import app.elbetor.ResultCallback2;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import rennetia.error.ActionResult;
import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;
import rennetia.error.ResponseListener;

/**
 * Serves two roles, depending on which constructor built it. The first takes a latch and a
 * delegate that must be an ApiRequest; onList and onNetError count the latch down and then run or
 * fail that delegate. The second stores a key string and a MultiCallback. onText then records the
 * display name and may ask the executor for a service, and onMessage forwards results to the main
 * thread. Fields are typed Object and cast in each method, so a method meant for the other
 * constructor's instance throws ClassCastException.
 */
public final class PaymentCallback implements OperationCallback, ResponseListener {
    public final Object context;
    public final Object latch;
    public final Object delegate;
    public final PcUser session;

    public PaymentCallback(app.keys.ProjectionHost context, CountDownLatch latch, EventMarker delegate, PcUser session) {
        this.context = context;
        this.latch = latch;
        this.delegate = delegate;
        this.session = session;
    }

    @Override
    public void onList(final List validationErrors) {
        ((CountDownLatch) latch).countDown();
        // The latch is already counted down, so a waiter is released on both outcomes. An empty
        // list, or one that fails the chain check, fails the delegate with RenneTiaError(14).
        if (validationErrors.isEmpty() || !session.getCryptoHelper().isValidChain(validationErrors)) {
            ((ApiRequest) delegate).onError(new RenneTiaError(14));
            return;
        }

        ((ApiRequest) delegate).runTask();
    }

    @Override
    public void onNetError(final RenneTiaError error) {
        Objects.toString(error);
        ((CountDownLatch) latch).countDown();
        ((ApiRequest) delegate).onError(error);
    }

    @Override
    public void onText(String certificateDisplayName) {
        session.displayName = certificateDisplayName;
        app.keys.ProjectionHost executor = PCSDK.instance.executor;
        String key = (String) latch;
        ResultCallback2 callback = new ResultCallback2(4, this);
        executor.getClass();
        String rawResponse = session.alias;
        // With a null or empty alias, ResultDispatcher5 code 7 is posted to the main thread
        // instead of asking the executor to create a service.
        if (rawResponse == null || rawResponse.isEmpty()) {
            PCSDK.runOnMainThread(new ResultDispatcher5(callback, 7));
        } else {
            executor.createServiceFor(session, new ConfigListener(executor, session, key, callback, 1));
        }
    }

    @Override
    public void onMessage(ActionResult sdResult) {
        app.callbacks.MultiCallback callback = (app.callbacks.MultiCallback) context;
        PCSDK.runOnMainThread(new CallbackTask2(callback, sdResult, 0));
    }

    public PaymentCallback(PcUser session, String latch, String delegate, app.callbacks.MultiCallback context) {
        this.session = session;
        this.latch = latch;
        this.delegate = delegate;
        this.context = context;
    }
}
