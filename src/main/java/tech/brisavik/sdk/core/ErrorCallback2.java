/*
 * Cancel-and-complete listener for an ApiRequest. Both callbacks first read the user id through
 * state.source, and onComplete then reports a failure if one arrived. The mode field selects a
 * switch branch, but branch 0 and the default run the same steps.
 */
package tech.brisavik.sdk.core;

import rennetia.error.CancelListener;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;

public final class ErrorCallback2 implements CancelListener {
    /**
     * Any value other than 0 falls through to the default branch.
     */
    public final int mode;
    public final ApiRequest state;

    @Override
    public final void onCancel() {
        switch(mode) {
            case 0: {
                // The cast chain requires state.source to be a WorkerController whose x is a PcUser, or a
                // ClassCastException is thrown.
                String userId = ((PcUser) ((app.worker.WorkerController) state.source).x).userId;
                break;
            }
            default: {
                String userId = ((PcUser) ((app.worker.WorkerController) state.source).x).userId;
            }
        }
    }

    @Override
    public final void onComplete(PcError error, RenneTiaError netError) {
        switch(mode) {
            case 0: {
                String userId = ((PcUser) ((app.worker.WorkerController) state.source).x).userId;
                // When neither error is present nothing is reported; when both are present, only
                // the PcError is reported.
                if (error != null || netError != null) {
                    // Reports whichever result is present, the local error first
                    (error == null ? netError : error).report();
                }
                break;
            }
            default: {
                String userId = ((PcUser) ((app.worker.WorkerController) state.source).x).userId;
                if (error != null || netError != null) {
                    (error == null ? netError : error).report();
                }
            }
        }
    }

    public ErrorCallback2(ApiRequest state, int mode) {
        this.mode = mode;
        this.state = state;
    }
}
