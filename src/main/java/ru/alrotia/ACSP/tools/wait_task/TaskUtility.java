package ru.alrotia.ACSP.tools.wait_task;

/**
 * A background task that a progress tracker can be attached to and detached from.
 */
public interface TaskUtility {

    void setProgressTracker(IProgressTracker progressTracker);
}
