/*
 * Bridges a result listener to an OperationCallback and to a payment client. onResult posts the
 * received RenneTiaError to the main thread through ResponseRunnable. onError receives a
 * PaymentApiClient: in mode 0 it activates the stored key directly, and in any other mode it
 * schedules an ApiRequest in the background through the stored ProjectionHost.
 */
package tech.brisavik.sdk.core;

import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;

public final class ConfigListener implements ResultListener2 {

    public final app.keys.ProjectionHost context;
    public final PcUser session;
    public final String key;
    public final OperationCallback callback;
    public final int mode;

    public ConfigListener(app.keys.ProjectionHost executor, PcUser session, String key, OperationCallback callback, int mode) {
        this.mode = mode;
        this.context = executor;
        this.session = session;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onResult(RenneTiaError error) {
        OperationCallback callback = this.callback;
        // Modes 0, 1 and any other map to ResponseRunnable modes 0, 2 and 4, which all call
        // onMessage the same way.
        switch (this.mode) {
            case 0:
                PCSDK.runOnMainThread(new ResponseRunnable(callback, error, 0));
                break;
            case 1:
                PCSDK.runOnMainThread(new ResponseRunnable(callback, error, 2));
                break;
            default:
                PCSDK.runOnMainThread(new ResponseRunnable(callback, error, 4));
                break;

        }
    }

    @Override
    public void onError(PaymentApiClient client) {
        app.keys.ProjectionHost executor = this.context;
        PcUser session = this.session;
        switch (this.mode) {
            case 0:
                client.activateKey(session, this.key, this.callback);
                break;
            case 1:
                // The ApiRequest gets code 19 in mode 1 and code 20 in any other mode, and is
                // built with this listener and the client.
                app.keys.ProjectionHost.runInBackground(executor, client, session, new ApiRequest(19, this, client));
                break;
            default:
                app.keys.ProjectionHost.runInBackground(executor, client, session, new ApiRequest(20, this, client));
                break;
        }
    }
}
