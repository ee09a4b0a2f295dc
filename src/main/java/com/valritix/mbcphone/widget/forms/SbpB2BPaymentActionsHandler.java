/*
 * Sets which actions an SBP B2B payment document offers and runs some of them. The action list
 * adds SAVE to the base actions, plus REFUSE and a status-dependent step action on the edit form.
 * Request-data actions run as scenarios, EDIT reopens the payment form at the right step, and
 * every other action goes to the superclass.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.activities.SbpB2BPaymentFormActivity;

import listeners.ControllerProvider;
import app.model.DocAction;
import app.forms.FormContext;
import app.model.BankData;

public class SbpB2BPaymentActionsHandler extends DocumentActionsHandler {

    public SbpB2BPaymentActionsHandler(final FormContext formCntxt, final BankData bankData) {
        super(formCntxt, bankData);
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();

        // SAVE is always offered, appended after the base actions.
        actions.actions.add(new DocAction("SAVE"));

        if (isEditForm()) {
            actions.actions.add(new DocAction("REFUSE"));

            // At status 39 the step-two form offers SAVE_REQUEST_DATA; every other form offers
            // SIGN_AND_SEND.
            if (39 == document.status) {
                actions.actions.add(new DocAction(isStepTwoForm() ? "SAVE_REQUEST_DATA"
                        : "SIGN_AND_SEND"));
            }
        }
    }

    @Override
    public void doAction(final String action) {
        switch (action) {
            case "REQUEST_DATA":
            case "SAVE_REQUEST_DATA":
                // REQUEST_DATA runs without validation; SAVE_REQUEST_DATA runs only when
                // checkControls passes.
                if ("SAVE_REQUEST_DATA".equals(action) && !checkControls()) {
                    // Были ошибки ввода данных на форме
                    return;
                }
                launchActionScenario(action);
                break;

            case "EDIT": {
                final Intent intent = new Intent();
                intent.setClass(((Fragment) context).getActivity(), SbpB2BPaymentFormActivity.class);
                intent.putExtra("ActionID", action);
                intent.putExtra("BankRecordID", document.bankRecordId);

                final int status = document.getIntValue("Status");
                final String responseCode = document.getStringValue("Responsecode");
                // && binds before ||. For example, status 75 opens step two; status 39 with a
                // non-empty Responsecode opens step two; status 39 with an empty code opens step
                // one.
                if(75 == status
                        || 39 == status && !TextUtils.isEmpty(responseCode)) {
                    intent.putExtra("STEP", "STEP_TWO");
                }

                documentFormLauncher.launch(intent);
                break;
            }

            default:
                super.doAction(action);
        }
    }

    /**
     * The form counts as step two when the host activity provides a step-two controller.
     */
    private boolean isStepTwoForm() {
        return ((Fragment) context).getActivity() instanceof ControllerProvider
                && ((ControllerProvider) ((Fragment) context).getActivity()).getController()
                instanceof SbpB2BPaymentEditStepTwoFormController;
    }
}
