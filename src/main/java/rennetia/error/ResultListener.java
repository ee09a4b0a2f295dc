/*
 * Callback for an ActionResult message, a PaymentSession, or a SessionConfig; it inherits no
 * ClientListener defaults.
 */
package rennetia.error;

import tech.brisavik.sdk.core.PaymentSession;

import tech.brisavik.sdk.core.SessionConfig;

public interface ResultListener {
   void onMessage(ActionResult result);

   void onStream(PaymentSession session);

   void onFile(final SessionConfig fileConfig);
}
