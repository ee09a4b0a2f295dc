/*
 * A Runnable that hands one fixed outcome to an OperationCallback, chosen by kind: 0 to 3 send
 * NetError(7), 4 to 7 NetError(4), 8, 9 and 11 PcError(7), 10 PcError(16), and 12 and above or any
 * negative kind call onClose. Each run builds a fresh error object, so running it twice delivers
 * two separate instances.
 */
package tech.brisavik.sdk.core;

import rennetia.error.NetError;
import rennetia.error.OperationCallback;
import rennetia.error.PcError;

public final class BaseAuthPresenter implements Runnable {
    public final int kind;
    public final OperationCallback callback;

    public BaseAuthPresenter(OperationCallback callback, int i) {
        this.kind = i;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Errors go through onMessage, the same entry that receives results; only the close path
        // uses a separate method, and it takes no argument.
        switch (this.kind) {
            case 0:
                this.callback.onMessage(new NetError(7));
                return;
            case 1:
                this.callback.onMessage(new NetError(7));
                return;
            case 2:
                this.callback.onMessage(new NetError(7));
                return;
            case 3:
                this.callback.onMessage(new NetError(7));
                return;
            case 4:
                this.callback.onMessage(new NetError(4));
                return;
            case 5:
                this.callback.onMessage(new NetError(4));
                return;
            case 6:
                this.callback.onMessage(new NetError(4));
                return;
            case 7:
                this.callback.onMessage(new NetError(4));
                return;
            case 8:
                this.callback.onMessage(new PcError(7));
                return;
            case 9:
                this.callback.onMessage(new PcError(7));
                return;
            case 10:
                this.callback.onMessage(new PcError(16));
                return;
            case 11:
                this.callback.onMessage(new PcError(7));
                return;
            case 12:
                this.callback.onClose();
                return;
            case 13:
                this.callback.onClose();
                return;
            case 14:
                this.callback.onClose();
                return;
            default:
                this.callback.onClose();
                return;
        }
    }
}
