/*
 * A Clock whose now() takes its time source from the type fixed at construction.
 */
package app.clock;

import android.os.SystemClock;

public final class SystemClock2 implements Clock {

    public final int clockType;

    public SystemClock2(int clockType) {
        this.clockType = clockType;
    }

    @Override
    public final long now() {
        switch (clockType) {
            // Type 0 gives milliseconds since boot, which wall-clock changes do not move; every
            // other type gives wall-clock milliseconds since the epoch.
            case 0:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

}
