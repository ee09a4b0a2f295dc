/*
 * Callback receiving either an ActionResult message or a byte array.
 */
package rennetia.error;

public interface KeyCallback {
   void onMessage(ActionResult result);

   void onBytes(byte[] bytes);
}
