/*
 * Runs one step of a time sync on the job's executors. Step 0 fetches the server time and posts
 * the rounded clock gap to the callback executor. If the fetch fails, it posts a step-1 task
 * instead, and that task finishes the job with a connectivity error.
 */
package app.keyvault;

import java.io.IOException;
import java.util.concurrent.Executor;

import app.tasks.IntDispatchRunnable;

/**
 * Runs a step of a time sync job.
 */
public final class TimeSyncTask implements Runnable {
    public final int step;
    public final TimeSyncJob job;

    public TimeSyncTask(TimeSyncJob job, int step) {
        this.step = step;
        this.job = job;
    }

    @Override
    public final void run() {
        switch (step) {
            case 0:
                Executor callbackExecutor = job.callbackExecutor;
                long systemTimeInServerMillis;

                try {
                    // The fetch blocks the current thread.
                    systemTimeInServerMillis = job.timeSource.fetchServerTime();
                } catch (IOException e) {
                    // We get an IOException when the server request fails.
                    callbackExecutor.execute(new TimeSyncTask(job, 1));
                    return;
                }

                long systemTimeMillis = System.currentTimeMillis();
                long gap = systemTimeInServerMillis - systemTimeMillis;
                // The gap is rounded to the nearest second: a server 10,600 ms ahead gives 11, and
                // one 1,400 ms behind gives -1.
                int gapSeconds = (int) Math.round(gap / 1000.0);

                callbackExecutor.execute(new IntDispatchRunnable(gapSeconds, 8, job));
                break;

            // Every step other than 0 lands here.
            default:
                // Fetching the server time failed.
                job.finish(TimeSyncResult.ERROR_CONNECTIVITY_ISSUE);
        }
    }
}
