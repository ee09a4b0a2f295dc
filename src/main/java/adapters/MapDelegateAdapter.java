package adapters;

import app.keys.KeyTask;
import app.keys2.ProjectionHost;
import app.payconfirm.PaymentActionHandler;
import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;
import rennetia.error.ResultCallback;
import tech.brisavik.sdk.core.ApiRequest;
import tech.brisavik.sdk.core.CallbackRunnable;
import tech.brisavik.sdk.core.CallbackTask3;
import tech.brisavik.sdk.core.PCSDK;
import tech.brisavik.sdk.core.PaymentApiClient;
import tech.brisavik.sdk.core.PcUser;
import tech.brisavik.sdk.core.ResponseRunnable;
import tech.brisavik.sdk.core.ResultDispatcher3;
import tech.brisavik.sdk.core.ResultListener2;

/**
 * Arguments of a PC SDK call that a versioned client runs for a key: the host that runs it, the
 * key's user and the listener of the outcome. As the host's listener it runs the call once the
 * key's client is found: kind 20 loads the key's transaction list (a PaymentActionHandler), 22 the
 * key's operation list (a KeyTask), 23 asks for the key's credentials salt (an OperationCallback);
 * any other kind polls the key (a ResultCallback).
 */
public final class MapDelegateAdapter implements ResultListener2 {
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
            case 23:
                client.getSalt(this.user, (OperationCallback) this.handler);
                return;
            default:
                ProjectionHost.runInBackground((ProjectionHost) this.host, client, this.user, new ApiRequest(22, this, client));
                return;
        }
    }
}
