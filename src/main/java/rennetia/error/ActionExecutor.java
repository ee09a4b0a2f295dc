/*
 * Listener receiving an ActionResult, or an operation with raw error and item lists.
 */
package rennetia.error;

import java.util.List;

import tech.brisavik.sdk.core.PCOperation;

public interface ActionExecutor extends ClientListener {
   void onMessage(ActionResult result);

   void onResults(PCOperation operation, List errors, List items);
}
