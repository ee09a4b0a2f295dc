/*
 * When run, delivers the stored text to the stored CSPPin. Mode 0 calls showError, and any other
 * mode calls showMessage.
 */
package ru.ZalteVio.JCSP.tools.common.window;

public final class PinRunnable implements Runnable {
    public final int mode;
    public final CSPPin pin;
    public final String text;

    public PinRunnable(CSPPin pin, String text, int mode) {
        this.mode = mode;
        this.pin = pin;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            CSPPin.showError(pin, text);
            return;
        }
        CSPPin.showMessage(this.pin, text);
    }
}
