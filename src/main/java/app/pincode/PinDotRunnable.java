/*
 * Posted by PinEntryController after each accepted digit, it tells the attached PinCodeFragment to
 * show len filled dots. Both branches of the mode switch make the same call, and a detached
 * fragment makes the runnable a no-op.
 */
package app.pincode;

public final class PinDotRunnable implements Runnable {
    public final int mode;
    public final PinEntryController owner;
    /**
     * The number of digits in the active buffer when the runnable was posted, not when it runs.
     */
    public final int len;

    public PinDotRunnable(PinEntryController pinEntryController, int len, int mode) {
        this.mode = mode;
        this.owner = pinEntryController;
        this.len = len;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((PinCodeFragment) view).showPinDots(this.len);
                }
                return;
            }
            default: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((PinCodeFragment) view).showPinDots(this.len);
                }
                return;
            }
        }
    }
}
