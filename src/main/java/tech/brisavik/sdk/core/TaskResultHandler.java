/*
 * Sends a request's outcome to a CancelListener on the main thread, and kind picks which code each
 * posted task carries. onResult wraps the data in a DispatchTask2. onError looks at the status:
 * TaskCancelled and any status other than RequestFail post an ActionTask. RequestFail posts a
 * ResultCallbackTask chosen by whether the error is a RenneTiaError or a PcError.
 */
package tech.brisavik.sdk.core;

import java.util.Objects;
import rennetia.error.CancelListener;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import request.RequestResult;

public final class TaskResultHandler implements ResultListener
{
    /**
     * Chooses the code set: kind 1 uses 4, 20, 21, 8 and 9; kind 2 uses 5, 22, 23, 10 and 11; any
     * other value uses 6, 25, 26, 12 and 13.
     */
    public final int kind;
    public final CancelListener callback;

    public TaskResultHandler(CancelListener callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onResult(ThreadTagHolder data) {
        switch (kind) {
            case 1 -> PCSDK.runOnMainThread(new DispatchTask2(callback, data, 4));
            case 2 -> PCSDK.runOnMainThread(new DispatchTask2(callback, data, 5));
            default -> PCSDK.runOnMainThread(new DispatchTask2(callback, data, 6));
        }
    }

    @Override
    public final void onError(RequestResult error) {
        switch (kind) {
            case 1 -> {
                // Example for kind 1: TaskCancelled skips this block and posts ActionTask 20
                // below; a status other than RequestFail posts ActionTask 21; RequestFail with a
                // PcError posts ResultCallbackTask 9.
                if (((ResponseStatus) error.status) != ResponseStatus.TaskCancelled) {
                    if (((ResponseStatus) error.status) != ResponseStatus.RequestFail) {
                        // A null callback throws NullPointerException here on the calling thread,
                        // before anything is posted.
                        Objects.requireNonNull(callback);
                        PCSDK.runOnMainThread(new ActionTask(callback, 21));
                        return;
                    }
                    // A RequestFail whose error is neither RenneTiaError nor PcError is dropped: the
                    // callback is never invoked.
                    if (error.getError() instanceof RenneTiaError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask(callback, error, 8));
                        return;
                    } else if (error.getError() instanceof PcError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask(callback, error, 9));
                        return;
                    } else {
                        return;
                    }
                }
                Objects.requireNonNull(callback);
                PCSDK.runOnMainThread(new ActionTask(callback, 20));
            }
            case 2 -> {
                // Kind 2 follows the same decision order as kind 1, using codes 22, 23, 10 and 11.
                if (((ResponseStatus) error.status) != ResponseStatus.TaskCancelled) {
                    if (((ResponseStatus) error.status) != ResponseStatus.RequestFail) {
                        PCSDK.runOnMainThread(new ActionTask(callback, 23));
                        return;
                    } else if (error.getError() instanceof RenneTiaError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask(callback, error, 10));
                        return;
                    } else if (error.getError() instanceof PcError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask(callback, error, 11));
                        return;
                    } else {
                        return;
                    }
                }
                Objects.requireNonNull(callback);
                PCSDK.runOnMainThread(new ActionTask(callback, 22));
            }
            default -> {
                // Any other kind follows the same order, using codes 25, 26, 12 and 13.
                if (((ResponseStatus) error.status) != ResponseStatus.TaskCancelled) {
                    if (((ResponseStatus) error.status) != ResponseStatus.RequestFail) {
                        PCSDK.runOnMainThread(new ActionTask(callback, 26));
                        return;
                    } else if (error.getError() instanceof RenneTiaError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask(callback, error, 12));
                        return;
                    } else if (error.getError() instanceof PcError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask(callback, error, 13));
                        return;
                    } else {
                        return;
                    }
                }
                Objects.requireNonNull(callback);
                PCSDK.runOnMainThread(new ActionTask(callback, 25));
            }
        }
    }
}
