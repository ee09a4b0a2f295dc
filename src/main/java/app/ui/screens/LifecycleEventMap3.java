/*
 * Maps each Lifecycle.Event ordinal to a switch index: 1 for ON_START, 2 for ON_STOP and 0 for
 * every other event.
 */
package app.ui.screens;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleEventMap3 {
   public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event = new int[Lifecycle.Event.values().length];

   static {
      // A NoSuchFieldError leaves that entry at 0.
      try {
         $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_START.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$androidx$lifecycle$Lifecycle$Event[Lifecycle.Event.ON_STOP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
   }
}
