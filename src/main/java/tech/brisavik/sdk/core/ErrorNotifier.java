/*
 * Runnable that, on each run, builds a new PcError with code 37 and passes it to the stored host's
 * handleError.
 */
package tech.brisavik.sdk.core;

import rennetia.error.PcError;
import app.keys.ProjectionHost;

public final class ErrorNotifier implements Runnable {
    public final ProjectionHost callback;

    public ErrorNotifier(ProjectionHost callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        PcError error = new PcError(37);
        this.callback.handleError(error);
    }
}
