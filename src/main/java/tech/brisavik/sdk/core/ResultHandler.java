/*
 * Routes the outcome of a request to an OperationCallback, with mode choosing both the thread and
 * the payload types. onResult forwards a ThreadTagHolder to onEvent. onError splits a
 * RequestResult by status into cancellation, failure and text success. Mode 1 posts every delivery
 * to the main thread. The other modes call the callback directly on the calling thread, except
 * that cancellation is always posted.
 */
package tech.brisavik.sdk.core;

import java.util.Objects;
import rennetia.error.ActionResult;
import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;

public final class ResultHandler implements ResultListener {

    public final OperationCallback handler;
    public final int mode;

    public ResultHandler(OperationCallback callback, int mode) {
        this.mode = mode;
        this.handler = callback;
    }

    @Override
    public void onResult(ThreadTagHolder result) {
        OperationCallback callback = this.handler;
        switch (this.mode) {
            case 0:
                callback.onEvent(result);
                break;
            case 1:
                // Only mode 1 posts the event through EventRunner; modes 0, 2 and above call
                // onEvent on the current thread.
                PCSDK.runOnMainThread(new EventRunner(callback, result, 2));
                break;
            case 2:
                callback.onEvent(result);
                break;
            default:
                callback.onEvent(result);
                break;
        }
    }

    @Override
    public void onError(request.RequestResult response) {

        OperationCallback callback = this.handler;
        switch (this.mode) {
            case 0:

                if (response.status == ResponseStatus.TaskCancelled) {
                    // requireNonNull makes a null callback throw here, on the calling thread,
                    // instead of later inside the posted task.
                    Objects.requireNonNull(callback);
                    // Each mode posts a different ResultDispatcher5 code for cancellation: 12, 13,
                    // 14 or 15 for modes 0, 1, 2, and 3 or above.
                    PCSDK.runOnMainThread(new ResultDispatcher5(callback, 12));
                } else if (response.status == ResponseStatus.RequestFail) {
                    // Modes 0 and 1 expect a RenneTiaError failure payload, while modes 2 and up
                    // expect an ActionResult; a payload of the other type throws
                    // ClassCastException.
                    callback.onMessage((RenneTiaError) response.getPayload());
                } else {
                    // Any status other than TaskCancelled or RequestFail is treated as success and
                    // must carry a String payload.
                    callback.onText((String) response.getPayload());
                }

                break;
            case 1:

                if (response.status == ResponseStatus.TaskCancelled) {
                    Objects.requireNonNull(callback);
                    PCSDK.runOnMainThread(new ResultDispatcher5(callback, 13));
                } else if (response.status == ResponseStatus.RequestFail) {
                    // ErrorRunnable mode 0 casts the payload to RenneTiaError and mode 1 casts it
                    // to String, both when the task runs on the main thread.
                    PCSDK.runOnMainThread(new ErrorRunnable(callback, response, 0));
                } else {
                    PCSDK.runOnMainThread(new ErrorRunnable(callback, response, 1));
                }

                break;
            case 2:

                if (response.status == ResponseStatus.TaskCancelled) {
                    Objects.requireNonNull(callback);
                    PCSDK.runOnMainThread(new ResultDispatcher5(callback, 14));
                } else if (response.status == ResponseStatus.RequestFail) {
                    callback.onMessage((ActionResult) response.getPayload());
                } else {
                    callback.onText((String) response.getPayload());
                }

                break;
            default:

                if (response.status == ResponseStatus.TaskCancelled) {
                    Objects.requireNonNull(callback);
                    PCSDK.runOnMainThread(new ResultDispatcher5(callback, 15));
                } else if (response.status == ResponseStatus.RequestFail) {
                    callback.onMessage((ActionResult) response.getPayload());
                } else {
                    callback.onText((String) response.getPayload());
                }

                break;
        }
    }
}
