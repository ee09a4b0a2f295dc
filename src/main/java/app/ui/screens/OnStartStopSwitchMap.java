/*
 * Maps Lifecycle.Event ordinals to case numbers: ON_START gives 1, ON_STOP gives 2, and every
 * other event stays 0. The NoSuchFieldError catches let the class load even if either constant is
 * missing at runtime.
 */
package app.ui.screens;

import androidx.lifecycle.Lifecycle;

public abstract class OnStartStopSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

    static {
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
