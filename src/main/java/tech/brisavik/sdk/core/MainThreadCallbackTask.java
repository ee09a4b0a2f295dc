/*
 * Runnable holding a result code and a ResultCallback. When run, it turns the code into at most
 * one callback call. The code is fixed at construction, so the same task always produces the same
 * call.
 */
package tech.brisavik.sdk.core;

import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import rennetia.error.ResultCallback;

public final class MainThreadCallbackTask implements Runnable {
    public final int resultCode;
    public final ResultCallback callback;

    public MainThreadCallbackTask(ResultCallback callback, int resultCode) {
        super();

        this.resultCode = resultCode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int resultCode = this.resultCode;
        ResultCallback callback = this.callback;

        // Codes 0 and 1 send RenneTiaError 7, and 2 sends PcError 37. Codes 9 and 11 send
        // RenneTiaError 3, while 10 and 12 send RenneTiaError 4. Codes 3, 7, 8 and 14 call
        // onComplete, as does any code outside 0 to 15, for example -1 or 16. Codes 4, 5, 6, 13
        // and 15 make no call at all.
        switch(resultCode) {
            case 0: {
                callback.onMessage(new RenneTiaError(7));
                break;
            }
            case 1: {
                callback.onMessage(new RenneTiaError(7));
                break;
            }
            case 2: {
                callback.onMessage(new PcError(37));
                break;
            }
            case 3: {
                callback.onComplete();
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                break;
            }
            case 6: {
                break;
            }
            case 7: {
                callback.onComplete();
                break;
            }
            case 8: {
                callback.onComplete();
                break;
            }
            case 9: {
                callback.onMessage(new RenneTiaError(3));
                break;
            }
            case 10: {
                callback.onMessage(new RenneTiaError(4));
                break;
            }
            case 11: {
                callback.onMessage(new RenneTiaError(3));
                break;
            }
            case 12: {
                callback.onMessage(new RenneTiaError(4));
                break;
            }
            case 13: {
                break;
            }
            case 14: {
                callback.onComplete();
                break;
            }
            case 15: {
                break;
            }
            default: {
                callback.onComplete();
                break;
            }
        };
    }
}
