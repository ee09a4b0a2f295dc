/*
 * Listener for an ActionResult message and an argument-free completion signal.
 */
package rennetia.error;

public interface ResultCallback extends ClientListener {
    void onMessage(ActionResult result);

    void onComplete();

}
