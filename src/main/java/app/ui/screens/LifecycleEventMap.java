/*
 * Maps Lifecycle.Event ordinals to small switch indexes: ON_START to 1, ON_STOP to 2, and any
 * other event to 0.
 */
package app.ui.screens;

import androidx.lifecycle.Lifecycle;

// Maps lifecycle events to the indexes used by switch statements.
public abstract class LifecycleEventMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

    static {
        // Catching NoSuchFieldError leaves a slot at 0 when a constant is absent, instead of
        // failing class initialisation.
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
