/*
 * An AsyncTask whose background work publishes its wait message and returns -1, passing progress
 * and completion on to an attachable IProgressTracker. The last message and the result are kept. A
 * tracker attached later is therefore given the latest message and, if the task has already
 * finished, its completion.
 */
package ru.alrotia.ACSP.tools.wait_task;

import android.os.AsyncTask;

public class Task extends AsyncTask<Void, String, Integer> implements TaskUtility {
    private IProgressTracker mProgressTracker;
    private String mProgressMessage;
    private Integer mResult;

    //region construction

    /**
     * Создание задачи.
     *
     * @param taskWaitMessage сообщение, которое отображается пока задача в фоне
     */
    public Task(String taskWaitMessage) {

        this.mProgressMessage = taskWaitMessage;
    }
    //endregion

    //region Handlers

    @Override
    public Integer doInBackground(Void... params) {
        publishProgress(mProgressMessage);
        return -1;
    }

    @Override
    public void onCancelled() {
        // AsyncTask calls onCancelled instead of onPostExecute, so after a cancel no tracker
        // receives onComplete.
        mProgressTracker = null;
    }

    @Override
    public void onPostExecute(Integer result) {
        // A non-null mResult marks the task as finished, so setProgressTracker can replay the
        // completion.
        mResult = result;
        if (mProgressTracker != null) {
            mProgressTracker.onComplete();
        }
        mProgressTracker = null;
    }

    @Override
    public void onProgressUpdate(String... values) {
        mProgressMessage = values[0];
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mProgressMessage);
        }
    }
    //endregion

    //region public methods

    /**
     * Устанавливает отслеживание прогресса задачи.
     *
     * @param progressTracker наблюдатель за прогрессом
     */
    public void setProgressTracker(IProgressTracker progressTracker) {
        mProgressTracker = progressTracker;
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mProgressMessage);
            if (mResult != null) {
                mProgressTracker.onComplete();
            }
        }
    }
    //endregion
}
