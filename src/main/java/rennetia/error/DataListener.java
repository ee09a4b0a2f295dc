package rennetia.error;

import tech.brisavik.sdk.core.PCOperation;

/**
 * Inherits no-op onEvent and onClose; implementers must supply onNetError and onDocument.
 */
public interface DataListener extends ClientListener {
   void onNetError(RenneTiaError error);

   void onDocument(PCOperation operation);
}
