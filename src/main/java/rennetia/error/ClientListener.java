/*
 * Base listener; onEvent and onClose default to no-ops, so overriding is optional.
 */
package rennetia.error;

import tech.brisavik.sdk.core.ThreadTagHolder;

public interface ClientListener {
   default void onEvent(ThreadTagHolder holder) {
   }

   default void onClose() {
   }
}
