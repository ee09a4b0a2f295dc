/*
 * Runs one Task behind a progress dialog and reports its end to an OnTaskCompleteListener.
 * setupTask makes the manager the task's tracker and starts it. The task then calls onProgress,
 * which shows the dialog, and onComplete, which dismisses the dialog, passes the task to the
 * listener and clears mAsyncTask. Cancelling the dialog takes the same path through onCancel,
 * after the task itself is cancelled. retainTask detaches a running task so it can outlive this
 * manager, and handleRetainedTask attaches it to a new one.
 */
package ru.alrotia.ACSP.tools.wait_task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import com.valritix.mbcphone.akbars.R;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class AsyncTaskManager implements IProgressTracker, DialogInterface.OnCancelListener {
    /**
     * Текущая активная задача
     */
    private Task mAsyncTask;

    /**
     * Прогресс диалоговое окно
     */
    private final Dialog mProgressDialog;

    /**
     * Слушатель завершения задачи из внешнего кода
     */
    private final OnTaskCompleteListener mTaskCompleteListener;

    //region construction

    /**
     * Потребитель должен реализовать интерфейс {@link OnTaskCompleteListener} в качестве слушателя
     * окончания выполнения задачи.
     *
     * @param taskCompleteListener слушатель завершения задачи
     */
    public AsyncTaskManager(Context context, OnTaskCompleteListener taskCompleteListener) {
        this(context, taskCompleteListener, null, false);
    }

    /**
     * Создаёт менеджер с заданным диалогом прогресса.
     */
    public AsyncTaskManager(Context context, OnTaskCompleteListener taskCompleteListener, Dialog progressDialog) {
        this(context, taskCompleteListener, progressDialog, false);
    }

    private AsyncTaskManager(Context context,
            OnTaskCompleteListener taskCompleteListener,
            Dialog progressDialog,
            boolean allowBackPressCancel) {
        mTaskCompleteListener = taskCompleteListener;
        // The built-in dialog is not cancelable, so neither the back key nor an outside touch can
        // close it; only a supplied dialog that allows cancelling reaches onCancel through the
        // framework.
        if (progressDialog == null) {
            mProgressDialog = new Dialog(context);
            mProgressDialog.setContentView(R.layout.dialog_progress);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.setOnCancelListener(this);
        } else {
            mProgressDialog = progressDialog;
            progressDialog.setOnCancelListener(this);
        }
        if (allowBackPressCancel) {
            mProgressDialog.setOnKeyListener((dialog, keyCode, event) -> handleDialogKey(dialog, keyCode, event));
        }
    }
    //endregion

    //region public methods

    private boolean handleDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only BACK is consumed and turned into a cancel; returning false lets the dialog handle
        // every other key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel(null);
            return true;
        }
        return false;
    }

    /**
     * Подхватывает сохранённую задачу и подключает к ней этот менеджер.
     *
     * @param data сохранённый объект задачи
     */
    public void handleRetainedTask(Object data) {
        if (data instanceof Task) {
            mAsyncTask = (Task) data;
            mAsyncTask.setProgressTracker(this);
        }
    }

    public boolean isWorking() {
        return mAsyncTask != null;
    }

    /* handlers */

    @Override
    public void onCancel(DialogInterface dialog) {
        mProgressDialog.dismiss();
        // cancel(true) may interrupt the worker thread; the listener still receives the task and
        // can call isCancelled() to tell it from a finished one.
        mAsyncTask.cancel(true);
        mTaskCompleteListener.onTaskComplete(mAsyncTask);
        mAsyncTask = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete() {
        mProgressDialog.dismiss();
        mTaskCompleteListener.onTaskComplete(mAsyncTask);
        mAsyncTask = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgress(String message) {
        // Showing only when hidden means repeated progress calls, including the replay after a
        // tracker is reattached, leave a single dialog on screen.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        if (message != null && mProgressDialog instanceof ProgressDialog) {
            ((ProgressDialog) mProgressDialog).setMessage(message);
        }
    }

    // Returns the task, or null when idle, for handleRetainedTask; detaching it first keeps its
    // callbacks from reaching this manager in the meantime.
    public Object retainTask() {
        if (mAsyncTask != null) {
            mAsyncTask.setProgressTracker(null);
        }
        return mAsyncTask;
    }

    // The tracker is set before execute, so the dialog appears before the work starts; an
    // AsyncTask can run only once, and execute belongs on the main thread.
    public void setupTask(Task task) {
        mAsyncTask = task;
        mAsyncTask.setProgressTracker(this);
        mAsyncTask.execute();
    }
    //endregion
}
