package tasks;

import app.keys.KeysetTask;
import app.payconfirm.LoadingResultHandler;
import rennetia.error.ActionResult;
import rennetia.error.ClientListener;
import rennetia.error.RenneTiaError;
import rennetia.error.ResultEmitter;
import request.RequestResult;
import tech.brisavik.sdk.core.ThreadTagHolder;

/**
 * Hands one outcome of a PC SDK request to its listener on the main thread; kind says which
 * listener and which outcome (error, request thread, failed result).
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 12:
                ((KeysetTask) this.target).handleError((ActionResult) this.payload);
                return;
            case 13:
            case 15:
                ((ResultEmitter) this.target).onMessage((ActionResult) this.payload);
                return;
            case 22: {
                // A failure without a server error (no answer, as when the server cannot be
                // reached) is the generic error 3, as FinishRunnable reports it.
                Object error = ((RequestResult) this.payload).getError();
                ((LoadingResultHandler) this.target).onNetError(error instanceof RenneTiaError ? (RenneTiaError) error : new RenneTiaError(3));
                return;
            }
            default:
                // The thread that runs the request; listeners without the hook ignore it.
                if (this.target instanceof ClientListener) {
                    ((ClientListener) this.target).onEvent((ThreadTagHolder) this.payload);
                }
                return;
        }
    }
}
