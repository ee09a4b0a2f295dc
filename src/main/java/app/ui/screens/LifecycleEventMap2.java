/*
 * Maps lifecycle events to switch case numbers: ON_START to 1, ON_STOP to 2, every other event to
 * 0. Each catch keeps class setup going if a constant is missing.
 */
package app.ui.screens;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventMap2 {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

    static {
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
    }
}
