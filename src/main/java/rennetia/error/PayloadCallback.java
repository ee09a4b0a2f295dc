/*
 * Listener whose onItem takes a NetError and onPayload takes a Transaction.
 */
package rennetia.error;

import tech.brisavik.sdk.core.Transaction;

public interface PayloadCallback extends ClientListener {
   void onItem(NetError error);

   void onPayload(Transaction transaction);
}
