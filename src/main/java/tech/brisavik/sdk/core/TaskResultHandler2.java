/*
 * Routes request outcomes to a CancelListener built from a ResultCallback2, posting every delivery
 * to the main thread. onResult wraps the ThreadTagHolder in DispatchTask2. onError posts onCancel
 * for a cancelled task, or a ResultCallbackTask chosen by the failure payload's type. For any
 * other status it posts a new RenneTiaError through ErrorDispatchRunnable. Mode 0 and any other
 * mode differ only in the task modes and error code they pass.
 */
package tech.brisavik.sdk.core;

import app.elbetor.ResultCallback2;
import java.util.Objects;
import rennetia.error.CancelListener;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;

public final class TaskResultHandler2 implements ResultListener {

    public final CancelListener handler;
    public final int mode;

    public TaskResultHandler2(ResultCallback2 callback, int mode) {
        this.mode = mode;
        this.handler = callback;
    }

    @Override
    public void onResult(ThreadTagHolder result) {
        CancelListener listener = this.handler;
        switch (this.mode) {
            case 0:
                // Mode 0 maps to DispatchTask2 mode 0, and any other mode maps to 1.
                PCSDK.runOnMainThread(new DispatchTask2(listener, result, 0));
                break;
            default:
                PCSDK.runOnMainThread(new DispatchTask2(listener, result, 1));
                break;

        }
    }

    @Override
    public void onError(request.RequestResult response) {

        CancelListener callback = this.handler;
        switch (this.mode) {
            case 0:

                if (response.status == ResponseStatus.TaskCancelled) {
                    Objects.requireNonNull(callback);
                    // The method reference binds the callback now, but onCancel itself runs later
                    // on the main thread.
                    PCSDK.runOnMainThread(callback::onCancel);
                } else if (response.status == ResponseStatus.RequestFail) {
                    // A failure payload that is neither a RenneTiaError nor a PcError is dropped
                    // without any callback.
                    if (response.getPayload() instanceof RenneTiaError) {
                        // Payload type picks the task mode: a RenneTiaError gives 0 here and 2 in
                        // other modes, and a PcError gives 1 here and 3 elsewhere.
                        PCSDK.runOnMainThread(new ResultCallbackTask(callback, response, 0));
                    } else if (response.getPayload() instanceof PcError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask(callback, response, 1));
                    }
                } else {
                    Objects.requireNonNull(callback);
                    // A status that is neither TaskCancelled nor RequestFail is reported as
                    // RenneTiaError(4) here and as RenneTiaError(3) in other modes.
                    PCSDK.runOnMainThread(new ErrorDispatchRunnable(callback, new RenneTiaError(4), 0));
                }

                break;
            default:

                if (response.status == ResponseStatus.TaskCancelled) {
                    Objects.requireNonNull(callback);
                    PCSDK.runOnMainThread(callback::onCancel);
                } else if (response.status == ResponseStatus.RequestFail) {
                    if (response.getPayload() instanceof RenneTiaError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask( callback, response, 2));
                    } else if (response.getPayload() instanceof PcError) {
                        PCSDK.runOnMainThread(new ResultCallbackTask( callback, response,  3));
                    }
                } else {
                    Objects.requireNonNull(callback);
                    PCSDK.runOnMainThread(new ErrorDispatchRunnable(callback, new RenneTiaError(3), 1));
                }

                break;
        }
    }
}
