/*
 * Runnable that passes a RequestResult's payload to a ResultCallback's onMessage. Both switch
 * branches make the same call whatever the kind.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ActionResult;
import rennetia.error.ResultCallback;
import request.RequestResult;

public final class ResponseDeliveryRunnable implements Runnable {

    public final int kind;
    public final ResultCallback target;
    public final RequestResult result;

    public ResponseDeliveryRunnable(ResultCallback resultCallback, RequestResult requestResult, int kind) {
        this.kind = kind;
        target = resultCallback;
        result = requestResult;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The cast assumes getResult holds an ActionResult. Any other payload throws
                // ClassCastException when run.
                target.onMessage((ActionResult) result.getResult());
                return;
            default:
                target.onMessage((ActionResult) result.getResult());
                return;
        }
    }
}
