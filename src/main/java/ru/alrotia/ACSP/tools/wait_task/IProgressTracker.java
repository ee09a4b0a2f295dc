package ru.alrotia.ACSP.tools.wait_task;

/**
 * Watches a {@link Task}: its current wait message and its end.
 */
public interface IProgressTracker {

    void onProgress(String message);

    void onComplete();
}
