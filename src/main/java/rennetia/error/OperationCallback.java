/*
 * Listener for an ActionResult message or a text result.
 */
package rennetia.error;

public interface OperationCallback extends ClientListener {
    void onMessage(ActionResult result);

    void onText(String text);
}
