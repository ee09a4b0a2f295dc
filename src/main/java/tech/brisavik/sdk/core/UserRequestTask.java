package tech.brisavik.sdk.core;

import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;

import app.keys.ProjectionHost;

/**
 * A password step that the key's server takes part in (keys with flag bit 16), run once the host
 * has found the key's client: kind 0 activates the key with its activation code, kind 2 checks
 * the key's password. The request gets the server's answer, or the error that stopped it.
 */
public final class UserRequestTask implements ResultListener2 {
    public final ProjectionHost host;
    public final PcUser user;
    public final String password;
    public final OperationCallback request;
    public final int kind;

    public UserRequestTask(ProjectionHost host, PcUser user, String password, OperationCallback request, int kind) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void onResult(RenneTiaError error) {
        PCSDK.runOnMainThread(() -> this.request.onMessage(error));
    }

    @Override
    public final void onError(PaymentApiClient client) {
        if (this.kind == 0) {
            client.activateKey(this.user, this.password, this.request);
        } else {
            client.authCredentials(this.user, this.password, this.request);
        }
    }
}
