package dispatch;

import app.keys.ProjectionHost;
import rennetia.error.ActionResult;
import rennetia.error.DataListener;
import rennetia.error.RenneTiaError;
import request.RequestResult;
import tech.brisavik.sdk.core.PCOperation;
import tech.brisavik.sdk.core.ThreadTagHolder;

/**
 * Hands the outcome of a PC SDK request to its listener on the main thread (SessionTask): kind 11 a
 * host's failed message, 26 a data listener's request thread, 27 that request's error, 28 the
 * operation it loaded.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11:
                ((ProjectionHost) target).handleError((ActionResult) payload);
                return;
            case 26:
                ((DataListener) target).onEvent((ThreadTagHolder) payload);
                return;
            case 27:
                ((DataListener) target).onNetError((RenneTiaError) ((RequestResult) payload).getResult());
                return;
            default:
                ((DataListener) target).onDocument((PCOperation) payload);
        }
    }
}
