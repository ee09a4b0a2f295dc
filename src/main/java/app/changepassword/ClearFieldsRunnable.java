/*
 * Clears entered password text on the presenter's attached fragment and moves focus to the field
 * to be typed again. It has no effect when the presenter has no view, as after onPause.
 */
package app.changepassword;

import com.valritix.mbcphone.view.styled.StyledTextInputEditText;

/**
 * Mode 0 clears and focuses the current password field; any other mode clears
 * both new password fields and focuses the first one.
 */
public final class ClearFieldsRunnable implements Runnable {
    public final int mode;
    public final PasswordPresenterImpl holder;

    public ClearFieldsRunnable(PasswordPresenterImpl holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // The view is null between onPause and onResume, so a runnable that runs then
                // changes nothing.
                if (holder.view != null) {
                    ChangePasswordFragment fragment = (ChangePasswordFragment) holder.view;
                    ((StyledTextInputEditText) fragment.binding.editText5).setText(null);
                    ((StyledTextInputEditText) fragment.binding.editText5).requestFocus();
                }
                break;
            default:
                if (holder.view != null) {
                    // Focus goes to the first new password field so both can be typed again.
                    ChangePasswordFragment fragment = (ChangePasswordFragment) holder.view;
                    ((StyledTextInputEditText) fragment.binding.editText3).setText(null);
                    ((StyledTextInputEditText) fragment.binding.editText4).setText(null);
                    ((StyledTextInputEditText) fragment.binding.editText3).requestFocus();
                }
                break;
        }
    }
}
