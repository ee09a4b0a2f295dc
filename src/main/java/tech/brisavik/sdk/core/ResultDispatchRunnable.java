/*
 * Delivers the PcError held in an ApiRequest's target to a ResultCallback, for posting to the main
 * thread. Every kind makes the same onMessage call. A target that is not a PcError fails the cast
 * with ClassCastException, while a null target is passed on as null.
 */
package tech.brisavik.sdk.core;

import rennetia.error.PcError;
import rennetia.error.ResultCallback;

public final class ResultDispatchRunnable implements Runnable {
  public final int kind;
  public final ResultCallback callback;
  public final ApiRequest result;
  
  public ResultDispatchRunnable(ResultCallback callback, ApiRequest response, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.result = response;
  }
  
  @Override
  public final void run() {
    int kind = this.kind;
    ResultCallback callback = this.callback;
    ApiRequest result = this.result;
    switch (kind) {
        case 0:
            callback.onMessage((PcError)((ApiRequest)result).target);
            return;
        case 1:
            callback.onMessage((PcError)((ApiRequest)result).target);
            return;
        default:
            callback.onMessage((PcError)((ApiRequest)result).target);
            return;
    }
  }
}
