/*
 * Delivers the target object held by an ApiRequest to an OperationCallback's onMessage as a
 * PcError. Every mode does this the same way.
 */
package tech.brisavik.sdk.core;

import rennetia.error.OperationCallback;
import rennetia.error.PcError;

public final class DeliveryRunnable2 implements Runnable {
    public final OperationCallback target;
    public final ApiRequest holder;

    public DeliveryRunnable2(OperationCallback target, ApiRequest holder, int mode) {
        this.mode = mode;
        this.target = target;
        this.holder = holder;
    }

    /**
     * Declared after the constructor but still final and set there; it only picks a switch branch,
     * and every branch makes the same call.
     */
    public final int mode;

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // holder.target is read when run executes, not at construction; a value that is
                // not a PcError throws ClassCastException.
                this.target.onMessage((PcError) this.holder.target);
                break;
            case 1:
                this.target.onMessage((PcError) this.holder.target);
                break;
            case 2:
                this.target.onMessage((PcError) this.holder.target);
                break;
            case 3:
                this.target.onMessage((PcError) this.holder.target);
                break;
            case 4:
                this.target.onMessage((PcError) this.holder.target);
                break;
            case 5:
                this.target.onMessage((PcError) this.holder.target);
                break;
            default:
                this.target.onMessage((PcError) this.holder.target);
                break;
        }
    }
}
