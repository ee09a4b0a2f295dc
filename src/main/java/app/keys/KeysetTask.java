package app.keys;

import app.payconfirm.FixResult;
import app.payconfirm.TransactionFixCallback;

import rennetia.error.ActionResult;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import request.RequestResult;
import tech.brisavik.sdk.core.PaymentSession;
import tech.brisavik.sdk.core.PublicKeyRegistrar;
import tech.brisavik.sdk.core.ResultListener;
import tech.brisavik.sdk.core.SessionConfig;
import tech.brisavik.sdk.core.ThreadTagHolder;
import tech.brisavik.sdk.core.Credentials;

/**
 * Holds one object x for the PC key code; kind picks its role: 6 wraps a keyset, 18 passes the
 * public-key registration reply to its PublicKeyRegistrar, 19 completes the SDK task that declines
 * a transaction and reports its outcome to a TransactionFixCallback (the confirm path does the
 * same through ProjectionHost kind 22).
 */
public final class KeysetTask implements ResultListener {
    public final int kind;
    public final Object x;

    public KeysetTask(int kind, Object x) {
        this.kind = kind;
        this.x = x;
    }

    @Override
    public void onResult(ThreadTagHolder holder) {
        ((PublicKeyRegistrar) x).onResult(holder);
    }

    @Override
    public void onError(RequestResult result) {
        ((PublicKeyRegistrar) x).onError(result);
    }

    /**
     * Anything that is not a PcError is reported as PcError 37.
     */
    public void handleError(ActionResult actionResult) {
        PcError pcError = actionResult instanceof PcError ? (PcError) actionResult : new PcError(37);
        ((TransactionFixCallback) x).handleFixErrorX(pcError, null, null);
    }

    /**
     * A null result is success; PcError and RenneTiaError go to their own slots with the
     * credentials, and any other result becomes PcError 37.
     */
    public void handleResult(SessionConfig sessionConfig) {
        deliver(sessionConfig.error, sessionConfig.credentials);
    }

    /**
     * The same outcome, reported through the SDK's payment session.
     */
    public void handleSession(PaymentSession session) {
        deliver(session.error, session.config2);
    }

    private void deliver(ActionResult actionResult, Object credentials) {
        TransactionFixCallback callback = (TransactionFixCallback) x;
        if (actionResult == null) {
            callback.fixer.result = FixResult.SUCCESS;
            callback.fixer.finish();
        } else if (actionResult instanceof PcError) {
            callback.handleFixErrorX((PcError) actionResult, null, (Credentials) credentials);
        } else if (actionResult instanceof RenneTiaError) {
            callback.handleFixErrorX(null, (RenneTiaError) actionResult, (Credentials) credentials);
        } else {
            callback.handleFixErrorX(new PcError(37), null, (Credentials) credentials);
        }
    }
}
