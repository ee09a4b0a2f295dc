/*
 * Narrows the action list built by the parent handler for SBP payments and intercepts two
 * PAM-related actions. buildActionsList removes actions based on three things: whether the form is
 * an edit form, whether the payment mode cached for the document's customer is OTHER_CASES, and
 * whether ReceiverPAM is filled. doAction runs the PAM actions only after the form controls pass
 * their check, and it hands every other action to the parent.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;

import listeners.ControllerProvider;
import app.forms.FormContext;
import app.model.BankData;
import app.model.PaymentMode;
import app.model.ScreenState;

/** Кастомный контроллер отображения действий для платежей СБП */
public class SbpPaymentActionsHandler extends DocumentActionsHandler {


    public SbpPaymentActionsHandler(FormContext context, BankData bankData) {
        super(context, bankData);
    }

    /**
     * The mode is read from the screen state's cache, keyed by the document's
     * CustomerBankRecordID; a missing entry gives null and counts as not OTHER_CASES.
     */
    private boolean isMultiSignMode() {
        String branchTypeBankRecordId = document.getStringValue("CustomerBankRecordID");
        ScreenState currentState = (ScreenState) MBSClient.instance.pushController.screenState;
        PaymentMode paymentMode = (PaymentMode) currentState.cache.get(branchTypeBankRecordId);
        return paymentMode == PaymentMode.OTHER_CASES;
    }

    @Override
    public void buildActionsList() {
        super.buildActionsList();
        // SIGN is removed in every case, before any of the branches run.
        actions.removeAction("SIGN");

        if (isEditForm()) {
            if (!isMultiSignMode()) {


                // bExt is true only when the hosting activity provides a form controller of type
                // SbpPaymentEditStepTwoFormController; context is assumed to be a Fragment.
                boolean bExt = ((Fragment) context).getActivity() instanceof ControllerProvider &&
                        ((ControllerProvider) ((Fragment) context).getActivity()).getFormController()
                                instanceof SbpPaymentEditStepTwoFormController;


                // On step two SAVE_GET_PAM is dropped and SIGN_AND_SEND kept; otherwise
                // SIGN_AND_SEND is dropped and SAVE_GET_PAM kept.
                actions.removeAction(bExt ? "SAVE_GET_PAM" : "SIGN_AND_SEND");
                actions.removeAction("SIGN_GET_PAM_SEND");
            } else {
                actions.removeAction("SAVE_GET_PAM");
                actions.removeAction("SIGN_AND_SEND");
            }
            actions.removeAction("SAVE");
            actions.removeAction("REFUSE");
        } else {
            // When not editing and in OTHER_CASES mode, only SIGN_AND_SEND is removed and every
            // other action stays.
            if (isMultiSignMode()) {
                actions.removeAction("SIGN_AND_SEND");
                return;
            }

            actions.removeAction("SIGN_GET_PAM_SEND");
            String PAM = document.getStringValue("ReceiverPAM");
            // A filled PAM keeps SIGN_AND_SEND and SEND, while a null or empty PAM removes both.
            if (!TextUtils.isEmpty(PAM)) {
                return;
            }
            actions.removeAction("SIGN_AND_SEND");
            actions.removeAction("SEND");
        }
    }


    @Override
    public void doAction(String actionId) {
        switch (actionId) {
            case "SIGN_GET_PAM_SEND":
            case "SAVE_GET_PAM":
                // Failed validation returns without launching anything, so the form stays as it is
                // for correction.
                if (!checkControls()) {
                    return;
                }
                launchActionScenario(actionId);
                break;

            default:
                super.doAction(actionId);
        }
    }
}
