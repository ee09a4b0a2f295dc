package rennetia.error;

import tech.brisavik.sdk.core.Operation;

/**
 * Inherits no-op onEvent and onClose; implementers must supply onItem and onDocument.
 */
public interface DataListener extends ClientListener {
   void onItem(NetError error);

   void onDocument(Operation operation);
}
