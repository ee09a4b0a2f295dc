/*
 * Runs one posted job per action code, passing the stored int to the cast target: a font retrieval
 * failure reason, an adapter position to redraw, an error code wrapped in PcError for a listener,
 * or a clock correction in seconds. Action 8 and the default case, which also takes action 7 and
 * any unlisted code, run the same check for two task types. When the task is in progress they
 * compare the value with the stored correction and either finish as already correct or write it to
 * timeCorrectionSeconds, clear correctionSeconds under the store's lock and finish as corrected.
 */
package app.tasks;

import app.ui.list.ItemClickHandler;
import app.callbacks.MultiCallback;

import java.util.concurrent.Semaphore;

import androidx.core.content.res.ResourcesCompat;

import app.ui.list.GroupedFieldsAdapter;
import app.ui.screens.MainPageAdapter;

import rennetia.error.PcError;
import rennetia.error.ResultEmitter;
import rennetia.error.ResultListener;
import rennetia.error.ResultListener2;

import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.ProgressState;
import tech.brisavik.sdk.core.SessionTask;
import tech.brisavik.sdk.core.TimeCorrectionResult;
import tech.brisavik.sdk.core.TimeSync;

public final class IntDispatchRunnable implements Runnable {
    public final int action;
    public final int value;
    public final Object target;

    /**
     * The parameter order is value, action, target, unlike the field order; both are int, so
     * swapping them still compiles and selects another case.
     */
    public IntDispatchRunnable(int value, int action, Object target) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.action;
        switch (kind) {
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.value);
                return;
            case 1:
                GroupedFieldsAdapter groupedFieldsAdapter = (GroupedFieldsAdapter) ((ItemClickHandler) this.target).x;
                // The item at position value is redrawn only while the adapter has a recyclerView.
                if (groupedFieldsAdapter.recyclerView != null) {
                    groupedFieldsAdapter.notifyItemChanged(this.value);
                    return;
                }
                return;
            case 2:
                ((MainPageAdapter) this.target).adapter.notifyItemChanged(this.value);
                return;
            case 3:
                ((ResultListener) this.target).onMessage(new PcError(this.value));
                return;
            case 4:
                ResultListener2 resultListener2 = (ResultListener2) this.target;
                Semaphore listenerLock = KeyManager.sessionLock;
                resultListener2.onMessage(new PcError(this.value));
                return;
            case 5:
                ResultEmitter resultEmitter = (ResultEmitter) this.target;
                Semaphore emitterLock = KeyManager.sessionLock;
                resultEmitter.onMessage(new PcError(this.value));
                return;
            case 6:
                MultiCallback errorTarget = (MultiCallback) this.target;
                Semaphore targetLock = KeyManager.sessionLock;
                errorTarget.onMessage(new PcError(this.value));
                return;
            case 8: {
                // The app's own clock check (TimeSyncTask): the same correction for a TimeSyncJob.
                app.keyvault.TimeSyncJob job = (app.keyvault.TimeSyncJob) this.target;
                // A job in any other state ignores the value and does not finish.
                if (job.state == app.keyvault.TaskState.IN_PROGRESS) {
                    // Equal values finish as TIME_ALREADY_CORRECT with no write, e.g. stored 30
                    // and value 30.
                    if (this.value == job.preferences.getCorrectionSeconds()) {
                        job.finish(app.keyvault.TimeSyncResult.TIME_ALREADY_CORRECT);
                        return;
                    }
                    synchronized (job.preferences.lock) {
                        job.preferences.prefs.edit().putInt("timeCorrectionSeconds", this.value).apply();
                        // correctionSeconds is cleared under the same lock as the preferences
                        // write.
                        job.preferences.correctionSeconds = null;
                    }
                    job.finish(app.keyvault.TimeSyncResult.TIME_CORRECTED);
                }
                return;
            }
            default:
                SessionTask correctionTask = (SessionTask) this.target;
                int seconds = this.value;
                if ((ProgressState) correctionTask.data == ProgressState.IN_PROGRESS) {
                    // The int is widened to long to compare with loadCorrectionSeconds; a mismatch
                    // is stored and finishes as TIME_CORRECTED.
                    if ((long) seconds == ((TimeSync) correctionTask.primary).loadCorrectionSeconds()) {
                        correctionTask.finish(TimeCorrectionResult.TIME_ALREADY_CORRECT);
                        return;
                    }
                    TimeSync timeStore = (TimeSync) correctionTask.primary;
                    synchronized (timeStore.lock) {
                        timeStore.prefs.edit().putInt("timeCorrectionSeconds", seconds).apply();
                        timeStore.correctionSeconds = null;
                    }
                    correctionTask.finish(TimeCorrectionResult.TIME_CORRECTED);
                    return;
                }
                return;
        }
    }
}
