/*
 * Maps lifecycle event ordinals to switch case numbers: ON_START to 1, ON_STOP to 2, other events
 * to 0. A missing constant is skipped through NoSuchFieldError.
 */
package app.ui.screens;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleStateMapTwo {

    // Case indices for switches over lifecycle events.
    public static final int[] eventCases = new int[Lifecycle.Event.values().length];

    static {
        try {
            eventCases[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            eventCases[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
    }
}
