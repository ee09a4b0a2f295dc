package rennetia.error;

import java.util.List;

import tech.brisavik.sdk.core.Operation;

/**
 * Inherits no-op onEvent and onClose; onResults takes two raw, untyped Lists.
 */
public interface ActionExecutor extends ClientListener {
   void onMessage(ActionResult result);

   void onResults(Operation operation, List errors, List items);
}
