/*
 * Background step of the SessionTask time sync. Kind 0 fetches network time off the main thread
 * and posts the offset to the main looper. Any other kind is posted back when the fetch fails and
 * finishes the task with a connectivity error.
 */
package tech.brisavik.sdk.core;

import android.os.Handler;

import java.io.IOException;

import app.tasks.IntDispatchRunnable;

public final class TimeSyncRunnable implements Runnable {
    public final int kind;
    public final SessionTask target;

    public TimeSyncRunnable(SessionTask timeSync, int kind) {
        this.kind = kind;
        this.target = timeSync;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.getClass();
                try {
                    long returned;
                    try {
                        returned = this.target.fetchNetworkTime();
                    } catch (IOException unused) {
                        // Posting a new instance with kind 1 makes finish run on the main thread
                        // rather than on this fetch thread.
                        new Handler(PCSDK.getContext().getMainLooper()).post(new TimeSyncRunnable(this.target, 1));
                        return;
                    }
                    // The offset is in whole seconds, rounded to the nearest. For example, network
                    // 10,000 ms against local 7,400 ms gives 2.6, which rounds to 3, and 6,000
                    // against 7,400 gives -1.4, which rounds to -1.
                    final int offset = (int) Math.round(((double) (returned - System.currentTimeMillis())) / 1000.0d);
                    new Handler(PCSDK.getContext().getMainLooper()).post(new IntDispatchRunnable(offset, 7, this.target));
                } catch (Exception unused2) {
                }
                return;
            default:
                this.target.getClass();
                // finish ignores this call if the task is already DONE.
                this.target.finish(TimeCorrectionResult.ERROR_CONNECTIVITY_ISSUE);
                return;
        }
    }
}
