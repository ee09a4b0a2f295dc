package app.keyvault;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.SyncCallback;
import app.model.LoaderVariant;

/**
 * Represents an ongoing time sync.
 */
public final class TimeSyncJob {
    public final boolean shutdownOnFinish;
    public final Executor executor;
    public final TimeCorrectionPrefs preferences;
    /**
     * Source for clock synchronization tasks.
     */
    public final LoaderVariant timeSource;
    /**
     * Executor for callback tasks.
     */
    public final Executor callbackExecutor;
    /**
     * Current state of the job.
     */
    public TaskState state;
    /**
     * If not null, the callback to be invoked when the job is done.
     */
    public SyncCallback listener;
    /**
     * The result of the time sync operation, set when the job is done.
     */
    public TimeSyncResult result;

    public TimeSyncJob(TimeCorrectionPrefs preferences, LoaderVariant timeSource) {
        this.state = TaskState.NOT_STARTED;
        this.preferences = preferences;
        this.timeSource = timeSource;
        // Owns a fresh single thread executor; shutdownOnFinish is always true here.
        this.executor = Executors.newSingleThreadExecutor();
        this.shutdownOnFinish = true;
        this.callbackExecutor = new android.os.Handler(android.os.Looper.getMainLooper())::post;
    }

    /**
     * Finishes the job with the specified result.
     *
     * @param result The result.
     */
    public final void finish(TimeSyncResult result) {
        // Repeated calls are ignored, so the first result wins and the executor is shut down once.
        if (this.state == TaskState.DONE) {
            return;
        }

        // The cast holds because the constructor always creates an ExecutorService.
        if (shutdownOnFinish) {
            ((ExecutorService) this.executor).shutdownNow();
        }

        this.state = TaskState.DONE;
        this.result = result;

        if (listener != null) {
            // Called only when a listener is set, though the listener itself is not passed.
            SyncCallback.deliverResult(result);
        }
    }

}
