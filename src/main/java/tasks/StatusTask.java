package tasks;

import androidx.lifecycle.ProcessLifecycleOwner;

import tech.brisavik.sdk.core.PCSDK;

/**
 * Posted to the main thread by PCSDK.init (kind 1) and PCSDK.shutdown (kind 2): adds or removes
 * the SDK as an observer of the app process lifecycle, so it hears the app go to and come back
 * from the background.
 */
public final class StatusTask implements Runnable {
    public final int kind;

    public StatusTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The lifecycle registry accepts observers on the main thread only, hence the posting.
        if (kind == 1) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(PCSDK.instance);
        } else {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(PCSDK.instance);
        }
    }
}
