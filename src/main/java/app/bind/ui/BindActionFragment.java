/*
 * Step controller for a bind screen that runs either a device bind or unbind (variant 0) or a
 * change of the push code settings. It is built from the fragment's arguments and an optional
 * saved bundle. For step 1 it creates a BindActionHandler, and it leaves every other step to
 * BindStepController. bindNextButton starts the first request when the flow calls for it.
 * onStepResult shows a success dialog, and onDialogResult returns RESULT_OK with BindActionType to
 * the caller. finishFlow either closes the activity or calls restartToAuth, depending on the step
 * and the device state.
 */
package app.bind.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;

import dialog.DialogResultListener;
import app.model.BankData;
import app.model.ScreenState;
import app.push.PushPromptState;
import app.resources.ResourceIds;
import app.screens.BaseFragment;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;

public final class BindActionFragment extends BindStepController implements DialogResultListener {
    // 0 binds or unbinds the device, other values change the push code settings
    public final int variant;

    public BindActionFragment(BaseFragment f, Bundle b, int variant) {
        this.variant = variant;
        startedAt = 0L;
        fragment = f;
        bindMode = fragment.getArguments().getInt("BindActionType");
        worker = MBSClient.instance.pushController.bankData;
        // Without a saved BindStep the flow starts at step 1; for example, a null bundle gives
        // step 1 and a BindActionHandler.
        stepId = b != null && b.containsKey("BindStep") ? b.getInt("BindStep") : 1;
        // createStep reads stepId, bindMode and worker, so these must be assigned before this
        // call.
        activePresenter = createStep(b, b != null ? b.getString("PC_KEY_ID") : null);
        if (activePresenter != null) {
            // prepare gets a fresh empty bundle, while restoreState3 gets the saved one, which may
            // be null.
            activePresenter.prepare(new Bundle());
            activePresenter.restoreState3(b);
        }
    }

    @Override
    public final void bindNextButton() {
        super.bindNextButton();
        if (variant == 0) {
            // In variant 0 only a bind (mode 0) starts at once on step 1; unbind modes start from
            // the yes in BindConfirmListener instead.
            if (stepId == 1 && bindMode == 0) {
                activePresenter.startBinding();
            }
        } else if (stepId == 1) {
            // In the push settings flow the handler clears the controls before the request is
            // sent.
            activePresenter.setupView(controlsContainer);
            activePresenter.startBinding();
        }
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        if (variant == 0) {
            if (fragment.getActivity() != null) {
                Intent data = new Intent();
                data.putExtra("BindActionType", bindMode);
                // DeviceState comes from the dialog's result bundle; if the key is absent, getInt
                // yields 0.
                data.putExtra("DeviceState", bundle.getInt("DeviceState"));
                fragment.getActivity().setResult(Activity.RESULT_OK, data);
                fragment.getActivity().finish();
            }
        } else {
            Intent data = new Intent();
            data.putExtra("BindActionType", bindMode);
            fragment.getActivity().setResult(Activity.RESULT_OK, data);
            fragment.getActivity().finish();
        }
    }

    @Override
    public final void handleAction(Bundle bundle) {
        super.handleAction(bundle);
        if (variant == 1) {
            // The controls stay hidden on the first two steps
            controlsContainer.setVisibility(stepId != 1 && stepId != 2 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onStepResult(Bundle bundle) {
        final String message;
        if (variant == 0) {
            if (bindMode == 0) {
                message = ResourceStrings.getString(fragment.getContext(), ResourceIds.dialogBindDeviceSuccessMessage);
            } else {
                message = ResourceStrings.getString(fragment.getContext(), ResourceIds.dialogUnbindDeviceSuccessMessage);
            }
        } else {
            ((PushPromptState) MBSClient.instance.pushSettings.pushCore).authCodePushOn = bindMode == 5;
            message = ResourceStrings.getString(fragment.getContext(), ResourceIds.pushSettingsSuccessfullyChanged);
        }
        // This controller is passed as the dialog's DialogResultListener, together with the step
        // result bundle.
        DialogHelper.showInfoDialog((AppCompatActivity) fragment.getActivity(),
                message,
                bundle,
                this,
                false);
    }

    @Override
    public final void finishFlow() {
        if (variant == 0) {
            // Because && binds tighter than ||, steps 3 and 4 always restart; step 1 restarts only
            // when the count is 0 and the mode is a bind.
            int deviceState = MBSClient.instance.pushController.screenState.count;
            if (deviceState == 0 && bindMode == 0 && stepId == 1 ||
                    stepId == 3 || stepId == 4) {
                restartToAuth();
            } else {
                if (fragment.getActivity() != null)
                    fragment.getActivity().finish();
            }
        } else if (stepId != 3 && stepId != 4) {
            fragment.getActivity().finish();
        } else {
            restartToAuth();
        }
    }

    @Override
    public final BindActionListener createStep(Bundle b, String k) {
        // Only step 1 gets a BindActionHandler, and the variant is reduced to 0 or 1; for example,
        // variant 2 becomes 1.
        if (stepId == 1)
            return new BindActionHandler(fragment, worker, bindMode, variant == 0 ? 0 : 1);
        return super.createStep(b, k);
    }
}
