/*
 * Maps Lifecycle.Event ordinals to case numbers: ON_RESUME to 1, ON_STOP to 2 and every other
 * event to 0, with each entry guarded against NoSuchFieldError.
 */
package app.location;

import androidx.lifecycle.Lifecycle;

/**
 * <p>Сгенерированная Java-компилятором таблица переключения для констант {@link Lifecycle.Event}.</p>
 */
public abstract class LifecycleSwitchMap {

    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event =
            new int[Lifecycle.Event.values().length];

    static {
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }

}
