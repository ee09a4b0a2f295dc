package ru.alrotia.ACSP.tools.wait_task;

/**
 * Told by {@link AsyncTaskManager} when its task has finished or was cancelled.
 */
public interface OnTaskCompleteListener {

    void onTaskComplete(Task task);
}
