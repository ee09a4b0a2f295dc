/*
 * Defers a redraw of a PinEditText: when run, it calls invalidate on the held view, and every mode
 * value, including values other than 0 and 1, ends in that same call. Both fields are fixed at
 * construction.
 */
package com.valritix.mbcphone.view.styled;

public final class PinInvalidateTask implements Runnable {
    public final int mode;
    public final PinEditText editText;

    public PinInvalidateTask(PinEditText editText, int mode) {
        this.mode = mode;
        this.editText = editText;
    }

    @Override
    public final void run() {
        switch (this.mode){
            case 0: {
                this.editText.invalidate();

                break;
            }
            case 1: {
                this.editText.invalidate();

                break;
            }
            default: {
                this.editText.invalidate();

                break;
            }
        }
    }
}
