/*
 * Merges rapid submit calls: each submit stamps lastPostTime and posts a DebounceTask to the main
 * thread delayMillis (200 ms) later, which runs only if its stamp is still current. Example:
 * submits at 1000 and 1100 deliver only the second, at 1300.
 */
package app.attachment.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public final class Debouncer {
    public int delayMillis;
    public Object pendingRequest;
    public volatile long lastPostTime;
    public final Handler mainHandler;
    public final RequestHandler receiver;
    public Debouncer(RequestHandler receiver) {
        this.receiver = receiver;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.delayMillis = 200;
    }
    public final void submit(Object request) {
        lastPostTime = SystemClock.uptimeMillis();
        mainHandler.postAtTime(new DebounceTask(this, lastPostTime, request), this, lastPostTime + delayMillis);
        synchronized(this) {
            pendingRequest = request;
        }
    }
}
