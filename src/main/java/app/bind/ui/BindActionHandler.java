/*
 * First-step presenter for both flows: it builds the first request, asks for confirmation before
 * an unbind, and turns failures into dialogs. Variant 0 sends BIND_REQUEST with the device id, or
 * UNBIND_REQUEST with the bank record id. Other variants send CHANGE_AUTH_CODE_PUSH_STATE for
 * modes 5 and 6. Dialog results lead either to the host step controller's finishFlow or, through
 * BindConfirmListener, to startBinding or to closing the activity.
 */
package app.bind.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.actions.MultiActionHandler;
import app.common.AuthHost;
import dialog.DialogResultListener;
import app.network.DeviceIdProvider;
import app.model.BankData;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

public final class BindActionHandler extends BindActionBase implements DialogResultListener {
    // 0 handles device binding, other values the push code settings
    public final int variant;

    public BindActionHandler(BaseFragment fragment,
                             BankData bindRequest,
                             int actionType,
                             int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.bindRequest = bindRequest;
        this.actionType = actionType;
    }

    @Override
    public final void setupView(ViewGroup controls) {
        // Controls are cleared in both flows; a dialog is added only for a variant 0 unbind, and
        // modes 1 and 2 show different messages.
        controls.removeAllViews();
        if (variant == 0 && (actionType == 1 || actionType == 2)) {
            final String message = ResourceStrings.getString(fragment.getContext(), actionType == 1 ?
                    ResourceIds.dialogUnbindDeviceConfirmMessage :
                    ResourceIds.dialogUnbindDeviceCurrentMessage);
            // On yes, BindConfirmListener in mode 1 calls startBinding; on no, it finishes the
            // activity.
            DialogHelper.showMessageDialog((AppCompatActivity) fragment.getActivity(),
                    message,
                    null,
                    new BindConfirmListener(this, 1));
        }
    }

    @Override
    public final void onDialogResult(Bundle b) {
        // Reached from error dialogs and from BindConfirmListener in mode 0; it does nothing when
        // the fragment is detached.
        if (fragment.getActivity() != null) {
            ((AuthHost) fragment.getActivity())
                    .getStepController()
                    .finishFlow();
        }
    }

    @Override
    public final void handleErrors(Bundle result) {
        if (variant == 0) {
            // The waiting dialog from startBinding is closed first in both branches.
            DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
            // With no bind methods the user gets a yes/no prompt offering to show the device id;
            // the text travels in the bundle under Text, and the message argument stays null.
            if (result.getBoolean("IsNoBindMethods", false)) {
                final String message = ResourceStrings.getString(fragment.getContext(), ResourceIds.errorNoDeviceBindMethods)
                        .concat("\n\n")
                        .concat(ResourceStrings.getString(fragment.getContext(), ResourceIds.dialogShowDeviceId));
                result.putString("Text", message);
                DialogHelper.showMessageDialog((AppCompatActivity) fragment.getActivity(),
                        null,
                        result,
                        new BindConfirmListener(this, 0));
            } else {
                // Any other error shows the Errors text, with this handler as the dialog's
                // listener.
                DialogHelper.showInfoDialog((AppCompatActivity) fragment.getActivity(),
                        result.getString("Errors"),
                        result,
                        this,
                        false);
            }
        } else {
            DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
            // The push flow shows its own message when no bind methods exist, and the Errors text
            // otherwise.
            final String message = result.getBoolean("IsNoBindMethods", false)
                    ? ResourceStrings.getString(fragment.getContext(), ResourceIds.pushSettingsChangeErrorNoBindMethods)
                    : result.getString("Errors");
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) fragment.getActivity(),
                    message,
                    new MultiActionHandler(3, this));
        }
    }

    @Override
    public final Bundle buildRequestBundle() {
        // In variant 0 a detached fragment yields null, since reading the device id needs the
        // activity.
        if (variant == 0) {
            if (fragment.getActivity() != null) {
                Bundle b = new Bundle();
                b.putInt("BindActionType", actionType);
                if (actionType == 1 || actionType == 2) {
                    b.putString("ActionID", "UNBIND_REQUEST");
                    // When the fragment has no arguments, DeviceBankRecordId is sent as null.
                    b.putString("DeviceBankRecordId", fragment.getArguments() != null ?
                            fragment.getArguments().getString("DeviceBankRecordId") :
                            null);
                } else {
                    b.putString("ActionID", "BIND_REQUEST");
                    b.putString("DeviceId", DeviceIdProvider.getDeviceId(fragment.getActivity()));
                }
                return b;
            }
            return null;
        }
        Bundle b = new Bundle();
        b.putInt("BindActionType", actionType);
        // Mode 5 sends CODE 1 and mode 6 sends CODE 0; any other mode carries only BindActionType.
        if (actionType == 5 || actionType == 6) {
            b.putString("ActionID", "CHANGE_AUTH_CODE_PUSH_STATE");
            b.putInt("CODE", actionType != 5 ? 0 : 1);
        }
        return b;
    }

    @Override
    public final void restoreState3(Bundle b) {
    }

    @Override
    public final void prepare(Bundle b) {
    }
}
