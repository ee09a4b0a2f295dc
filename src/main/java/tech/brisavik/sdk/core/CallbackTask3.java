/*
 * Wraps one ResultCallback and one error result so that delivery can be posted to another thread
 * as a Runnable.
 */
package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;
import rennetia.error.ResultCallback;

public final class CallbackTask3 implements Runnable {
   public final int kind;
   public final ResultCallback callback;
   public final RenneTiaError result;

   public CallbackTask3(ResultCallback callback, RenneTiaError networkError, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.result = networkError;
   }

   @Override
   public final void run() {
      // Every kind value, including unknown ones, ends in the same onMessage call with the stored
      // result, so kind has no effect on what is delivered.
      switch(this.kind) {
      case 0:
         this.callback.onMessage(this.result);
         break;
      case 1:
         this.callback.onMessage(this.result);
         break;
      case 2:
         this.callback.onMessage(this.result);
         break;
      case 3:
         this.callback.onMessage(this.result);
         break;
      default:
         this.callback.onMessage(this.result);
      }

   }
}
