package app.tasks;

import app.ui.list.ItemClickHandler;
import app.callbacks.MultiCallback;

import java.util.concurrent.Semaphore;

import app.ui.list.GroupedFieldsAdapter;
import app.ui.screens.ActionsButtonClickListener;

import rennetia.error.PcError;
import rennetia.error.ResultEmitter;
import rennetia.error.ResultListener;
import rennetia.error.ResultListener2;

import tech.brisavik.sdk.core.a5_2;
import tech.brisavik.sdk.core.b5_2;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.s4_2;
import tech.brisavik.sdk.core.x1_2;

/**
 * Like DispatchRunnable, but the payload is an int value; action selects how target is cast and
 * what the value means.
 */
public final class IntDispatchRunnable implements Runnable {
    public final int action;
    public final int value;
    public final Object target;

    /**
     * Constructor order is value, action, target, unlike the field order.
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
                ((ViewStyler) this.target).applyStyle(this.value);
                return;
            case 1:
                GroupedFieldsAdapter groupedFieldsAdapter = (GroupedFieldsAdapter) ((ItemClickHandler) this.target).x;
                // The group refresh is skipped while the adapter is not attached to a
                // RecyclerView.
                if (groupedFieldsAdapter.recyclerView != null) {
                    groupedFieldsAdapter.notifyGroupChanged(this.value);
                    return;
                }
                return;
            case 2:
                ((ActionsButtonClickListener) this.target).listener.onClick(this.value);
                return;
            case 3:
                ((ResultListener) this.target).onError(new PcError(this.value));
                return;
            case 4:
                ResultListener2 resultListener2 = (ResultListener2) this.target;
                Semaphore listenerLock = KeyManager.sessionLock;
                resultListener2.onError(new PcError(this.value));
                return;
            case 5:
                ResultEmitter resultEmitter = (ResultEmitter) this.target;
                Semaphore emitterLock = KeyManager.sessionLock;
                resultEmitter.onError(new PcError(this.value));
                return;
            case 6:
                MultiCallback errorTarget = (MultiCallback) this.target;
                Semaphore targetLock = KeyManager.sessionLock;
                errorTarget.a(new PcError(this.value));
                return;
            // All other actions, including 7, treat target as a time-correction task and value as
            // seconds.
            default:
                x1_2 correctionTask = (x1_2) this.target;
                int seconds = this.value;
                // Acts only while the task is IN_PROGRESS; otherwise the value is ignored.
                if ((b5_2) correctionTask.z == b5_2.IN_PROGRESS) {
                    // An unchanged offset finishes as TIME_ALREADY_CORRECT without writing
                    // preferences.
                    if ((long) seconds == ((s4_2) correctionTask.x).c()) {
                        correctionTask.k(a5_2.TIME_ALREADY_CORRECT);
                        return;
                    }
                    s4_2 timeStore = (s4_2) correctionTask.x;
                    // The new offset is persisted and the cached value cleared under the store's
                    // lock, so the next read reloads it.
                    synchronized (timeStore.b) {
                        timeStore.a.edit().putInt("timeCorrectionSeconds", seconds).apply();
                        timeStore.c = null;
                    }
                    correctionTask.k(a5_2.TIME_CORRECTED);
                    return;
                }
                return;
        }
    }
}
