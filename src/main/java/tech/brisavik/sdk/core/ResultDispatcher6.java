/*
 * Carries a RequestResult to a ResultListener so it can be posted to another thread. run calls
 * onError with the stored result whatever the mode, because both switch branches do the same.
 */
package tech.brisavik.sdk.core;

import request.RequestResult;
public final class ResultDispatcher6 implements Runnable {
    public final int mode;
    public final ResultListener target;
    public final RequestResult result;
    public ResultDispatcher6(ResultListener listener, RequestResult operationResult, int mode) {
        this.mode = mode;
        this.target = listener;
        this.result = operationResult;
    }

    @Override
    public final void run() {
        int i = this.mode;
        RequestResult result = this.result;
        ResultListener target = this.target;
        switch (i) {
            case 0:
                target.onError(result);
                return;
            default:
                target.onError(result);
                return;
        }
    }
}
