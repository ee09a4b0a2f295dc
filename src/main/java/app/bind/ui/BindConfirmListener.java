package app.bind.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import listeners.ConfirmDialogListener;
import app.network.DeviceIdProvider;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

/**
 * Result of the two yes/no dialogs raised by BindActionHandler; the mode picks which dialog is
 * being answered.
 */
public final class BindConfirmListener implements ConfirmDialogListener {

    // 0 answers the prompt about missing bind methods, other values the unbind confirmation
    public final int mode;
    public final BindActionHandler owner;

    public BindConfirmListener(BindActionHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirm) {
        if (mode == 0) {
            // A yes shows the device id, and closing that info dialog then reaches the owner's
            // onDialogResult, the same end a no reaches now.
            if (confirm) {
                final String message = ResourceStrings.getString(owner.fragment.getContext(), ResourceIds.dialogYourDeviceId)
                        .concat("\n\n")
                        .concat(DeviceIdProvider.getDeviceId(owner.fragment.getContext()));
                DialogHelper.showInfoDialogWithListener((AppCompatActivity) owner.fragment.getActivity(), message, owner);
            } else {
                owner.onDialogResult(bundle);
            }
        } else if (confirm) {
            // A confirmed unbind is the only path that starts the unbind request; a refusal closes
            // the screen.
            owner.startBinding();
        } else if (owner.fragment.getActivity() != null) {
            owner.fragment.getActivity().finish();
        }
    }
}
