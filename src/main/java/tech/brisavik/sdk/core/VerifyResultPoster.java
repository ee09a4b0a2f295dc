package tech.brisavik.sdk.core;

import rennetia.error.PcError;
import rennetia.error.ResultListener2;

/**
 * Tells a password check's listener a fixed outcome: kind 0 the password is right; kind 1 the
 * key's server-side password cannot be checked because the key has no salt for it (error 18).
 */
public final class VerifyResultPoster implements Runnable {
    public final ResultListener2 listener;
    public final int kind;

    public VerifyResultPoster(ResultListener2 listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.listener.onComplete();
        } else {
            this.listener.onMessage(new PcError(18));
        }
    }
}
