/*
 * Same methods as ResultCallback but without extending ClientListener, so no default hooks.
 */
package rennetia.error;

public interface ResultListener2 {
   void onMessage(ActionResult result);

   void onComplete();
}
