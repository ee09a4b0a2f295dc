/*
 * Shows or hides one of two labels inside the PIN screen's included menu binding, chosen by mode:
 * 0 targets the scan-QR label and any other value the PC keys label. The fragment is read when the
 * runnable runs, and nothing happens while none is attached.
 */
package app.pincode;

import android.view.View;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.MainMenuBinding;

public final class VisibilityRunnable implements Runnable {
    public final int mode;
    public final PinEntryController owner;
    public final boolean visible;

    public VisibilityRunnable(PinEntryController pinEntryController, boolean visible, int mode) {
        this.mode = mode;
        this.owner = pinEntryController;
        this.visible = visible;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Hidden labels use GONE rather than INVISIBLE, so they also give up their layout space
        // and the labels around them move up.
        switch (this.mode) {
            case 0: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((StyledAppCompatTextView) ((MainMenuBinding) ((PinCodeFragment) view).binding.includedBinding).scanQrLabel).setVisibility(this.visible ? View.VISIBLE : View.GONE);
                }
                return;
            }
            default: {
                BaseFragment view = this.owner.view;
                if (view != null) {
                    ((StyledAppCompatTextView) ((MainMenuBinding) ((PinCodeFragment) view).binding.includedBinding).pcKeysLabel).setVisibility(this.visible ? View.VISIBLE : View.GONE);
                }
                return;
            }
        }
    }
}
