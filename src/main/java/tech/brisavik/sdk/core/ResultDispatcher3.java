package tech.brisavik.sdk.core;

import android.support.v4.media.session.k_2;
import rennetia.error.RenneTiaError;

/**
 * Delivers a network result to listener. Both kinds call the same method, so kind does not change
 * the behaviour.
 */
public final class ResultDispatcher3 implements Runnable {
    public final k_2 listener;
    public final RenneTiaError result;
    public final int kind;

    public ResultDispatcher3(k_2 listener, RenneTiaError result, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        int n = this.kind;
        RenneTiaError error = this.result;
        k_2 target = this.listener;
        // The case 0 and default branches are identical.
        switch (n) {
            case 0: {
                target.c(error);
                return;
            }
            default: {
                target.c(error);
                return;
            }
        }
    }
}
