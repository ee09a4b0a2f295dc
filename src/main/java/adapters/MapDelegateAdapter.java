package adapters;

import app.keys.KeyTask;
import app.keys.ProjectionHost;
import app.ui.list.ItemBinding;
import rennetia.error.ActionExecutor;
import tech.brisavik.sdk.core.CallbackRunnable2;
import app.elbetor.ResultCallback2;
import app.payconfirm.PaymentActionHandler;
import request.RequestResult;
import rennetia.error.ActionResult;
import rennetia.error.OperationCallback;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import rennetia.error.ResponseListener;
import rennetia.error.ResultCallback;
import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.CallbackRunnable;
import tech.brisavik.sdk.core.CallbackTask3;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentApiClient;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResponseRunnable;
import tech.brisavik.sdk.core.ResponseStatus;
import tech.brisavik.sdk.core.ResultDispatcher3;
import tech.brisavik.sdk.core.ResultListener;
import tech.brisavik.sdk.core.ResultListener2;
import tech.brisavik.sdk.core.ThreadTagHolder;
import tech.brisavik.sdk.core.Transaction;

/**
 * Arguments of a PC SDK call that a versioned client runs for a key: the host that runs it, the
 * key's user and the listener of the outcome. As the host's listener it runs the call once the
 * key's client is found: kind 20 loads the key's transaction list (a PaymentActionHandler), 22 the
 * key's operation list (a KeyTask), 17 sends the decisions on an operation (an ItemBinding of
 * kind 17 with the call's arguments), 21 the key's CSP licences (a ResponseListener), 23 asks for
 * the key's credentials salt (an OperationCallback);
 * any other kind polls the key (a ResultCallback). As the answer listener of a client's request
 * it hands the answer over: kinds 19 and 25 the transaction asked for (to a ResultCallback2),
 * 26 the registered auto-sign key (to a ResultCallback).
 */
public final class MapDelegateAdapter implements ResultListener2, ResultListener {
    public final int kind;
    public final Object host;
    public final PcUser user;
    public final Object handler;

    /**
     * The trailing int is always 0 at the call sites.
     */
    public MapDelegateAdapter(Object host, PcUser user, Object handler, int kind, int unused) {
        this.kind = kind;
        this.host = host;
        this.user = user;
        this.handler = handler;
    }

    /** No client for the key: the listener gets the error on the main thread. */
    @Override
    public final void onResult(RenneTiaError error) {
        switch (this.kind) {
            case 20:
                PCSDK.runOnMainThread(new CallbackRunnable((PaymentActionHandler) this.handler, error, 1));
                return;
            case 22:
                PCSDK.runOnMainThread(new ResultDispatcher3((KeyTask) this.handler, error, 1));
                return;
            case 17:
                PCSDK.runOnMainThread(new CallbackRunnable2((ActionExecutor) ((ItemBinding) this.handler).C, error, 1));
                return;
            case 21: {
                ResponseListener listener = (ResponseListener) this.handler;
                PCSDK.runOnMainThread(() -> listener.onNetError(error));
                return;
            }
            case 23:
                PCSDK.runOnMainThread(new ResponseRunnable((OperationCallback) this.handler, error, 0));
                return;
            default:
                PCSDK.runOnMainThread(new CallbackTask3((ResultCallback) this.handler, error, 4));
                return;
        }
    }

    /** The key's client is found: the call runs on it (ApiRequest kinds 13, 16 and 22). */
    @Override
    public final void onError(PaymentApiClient client) {
        switch (this.kind) {
            case 20:
                ProjectionHost.runInBackground((ProjectionHost) this.host, client, this.user, new ApiRequest(13, this, client));
                return;
            case 22:
                ProjectionHost.runInBackground((ProjectionHost) this.host, client, this.user, new ApiRequest(16, this, client));
                return;
            case 17:
                ProjectionHost.runInBackground((ProjectionHost) this.host, client, this.user, new ApiRequest(18, this.handler, client));
                return;
            case 21:
                client.onRequestDone(this.user, (ResponseListener) this.handler);
                return;
            case 23:
                client.getSalt(this.user, (OperationCallback) this.handler);
                return;
            default:
                ProjectionHost.runInBackground((ProjectionHost) this.host, client, this.user, new ApiRequest(22, this, client));
                return;
        }
    }
    /** The thread running the request; the listeners need nothing from it. */
    @Override
    public final void onResult(ThreadTagHolder holder) {
    }

    /**
     * The answer of the request: the transaction (kinds 19 and 25), or success (26); otherwise
     * the server's error, a local one, or a cancelled request (error 12).
     */
    @Override
    public final void onError(RequestResult response) {
        Object value = response.getValue();
        RenneTiaError netError = null;
        ActionResult error = null;
        if (response.status == ResponseStatus.TaskCancelled) {
            netError = new RenneTiaError(12);
        } else if (response.status == ResponseStatus.RequestFail) {
            if (value instanceof RenneTiaError) {
                netError = (RenneTiaError) value;
            } else {
                error = value instanceof PcError ? (PcError) value : new PcError(37);
            }
        }
        if (this.kind == 19 || this.kind == 25) {
            ResultCallback2 listener = (ResultCallback2) this.handler;
            // A local failure has no channel of its own here and is reported as a bad answer.
            RenneTiaError failure = netError != null ? netError : error != null ? new RenneTiaError(9) : null;
            if (failure != null) {
                PCSDK.runOnMainThread(() -> listener.onNetError(failure));
            } else {
                PCSDK.runOnMainThread(() -> listener.onTransaction((Transaction) value));
            }
            return;
        }
        ResultCallback listener = (ResultCallback) this.handler;
        ActionResult failure = netError != null ? netError : error;
        if (failure != null) {
            PCSDK.runOnMainThread(() -> listener.onMessage(failure));
        } else {
            PCSDK.runOnMainThread(listener::onComplete);
        }
    }
}
