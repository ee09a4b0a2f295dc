/*
 * Runnable that reports a key registration outcome to a KeyRegisterCallback by kind. Kind 0 fails
 * with RenneTiaError 1, kind 1 fails with RenneTiaError 3, and every other value calls
 * onComplete().
 */
package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;
import app.migration.KeyRegisterCallback;

public final class ResultPoster implements Runnable {
    public final int kind;
    public final KeyRegisterCallback handler;

    public ResultPoster(KeyRegisterCallback keyRegisterCallback, int i) {
        this.kind = i;
        this.handler = keyRegisterCallback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        KeyRegisterCallback handler = this.handler;
        switch (kind) {
            case 0:
                handler.onRegisterFailed(new RenneTiaError(1));
                break;
            case 1:
                handler.onRegisterFailed(new RenneTiaError(3));
                break;
            // Any kind above 1, or any negative kind, counts as success.
            default:
                handler.onComplete();
                break;
        }
    }
}
