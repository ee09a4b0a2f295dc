/*
 * Generates a user's signing key pair off the main thread and reports back, using two kinds of the
 * same class. The constructor taking the user first makes a kind 0 task. That task calls
 * generateKeyPair, then posts either a kind 1 task or the error to the main thread. The
 * constructor taking the callback first makes the kind 1 task, which hands the user's publicKey to
 * onBytes.
 */
package tech.brisavik.sdk.core;

import java.util.Objects;

import rennetia.error.KeyCallback;
import rennetia.error.PcError;

public final class SignatureRunnable implements Runnable {

    public final int kind;
    public final KeyCallback callback;
    public final PcUser transaction;

    public SignatureRunnable(PcUser transaction, KeyCallback callback) {
        this.kind = 0;
        this.transaction = transaction;
        this.callback = callback;
    }


    public SignatureRunnable(KeyCallback callback, PcUser transaction) {
        this.kind = 1;
        this.callback = callback;
        this.transaction = transaction;
    } 
    @Override
    public final void run() {
        int kind = this.kind;
        KeyCallback callback = this.callback;
        PcUser transaction = this.transaction;
        switch (kind) {
            case 0:

                PcError error = transaction.generateKeyPair(SignatureMode.SIGNATURE);

                Objects.toString(error);

                if (error == null) {
                    PCSDK.runOnMainThread(new SignatureRunnable(callback, transaction));
                } else {
                    PCSDK.runOnMainThread(() -> callback.onMessage(error));
                }
                return;
            default:
                callback.onBytes(transaction.publicKey);
                return;
        }
    }
}
