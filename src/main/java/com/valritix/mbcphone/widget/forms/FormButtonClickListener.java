package com.valritix.mbcphone.widget.forms;

import android.view.View;

/**
 * One click listener for the action buttons of many forms. Kind picks the concrete controller type
 * that the shared IFormController target is cast to. The kind and the target must match, or the
 * click throws ClassCastException.
 */
public final class FormButtonClickListener implements View.OnClickListener {

    // selects both the controller type and the click handler that is invoked
    public final int kind;

    public final IFormController target;

    public FormButtonClickListener(IFormController iFormController, int kind) {
        this.kind = kind;
        this.target = iFormController;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 17 name specific controllers. Any other value falls to the ZHKU handler and
        // its cast, so out-of-range kinds fail only when clicked.
        switch (this.kind) {
            case 0:
                IssueDepositPetitionEditFormController.handleActionsButtonClick((IssueDepositPetitionEditFormController) this.target, view);
                return;
            case 1:
                IssueNsoPetitionEditFormController.handleActionsButtonClick((IssueNsoPetitionEditFormController) this.target, view);
                return;
            case 2:
                MarketRegistrationEditFormController.onActionsButtonPressed((MarketRegistrationEditFormController) this.target, view);
                return;
            case 3:
                MarketSbpRequestEditFormController.onActionsButtonTapped((MarketSbpRequestEditFormController) this.target, view);
                return;
            case 4:
                MyDealRequestEditFormController.handleActionsButtonTap((MyDealRequestEditFormController) this.target, view);
                return;
            case 5:
                NsoCalculatorFormController.onCalculateClicked((NsoCalculatorFormController) this.target, view);
                return;
            case 6:
                OneTimeServiceEditFormController.handleActionsClick((OneTimeServiceEditFormController) this.target, view);
                return;
            case 7:
                OnlineCashEditFormController.forwardActionsButtonClick((OnlineCashEditFormController) this.target, view);
                return;
            case 8:
                PaymentEditFormController.handleActionsButtonClick((PaymentEditFormController) this.target, view);
                return;
            case 9:
                QrPaymentViewFormController.handleDrawFormButtonClick((QrPaymentViewFormController) this.target, view);
                return;
            case 10:
                ReferencePetitionEditFormController.handleActionsButtonClick((ReferencePetitionEditFormController) this.target, view);
                return;
            case 11:
                ReissuePCKeyPetitionEditFormController.handleActionsButtonClick((ReissuePCKeyPetitionEditFormController) this.target, view);
                return;
            case 12:
                SbpB2BPaymentEditStepOneFormController.handleActionsButtonClick((SbpB2BPaymentEditStepOneFormController) this.target, view);
                return;
            case 13:
                SbpB2BPaymentEditStepTwoFormController.handleActionsButtonClick((SbpB2BPaymentEditStepTwoFormController) this.target, view);
                return;
            case 14:
                SbpPaymentEditFormController.dispatchActionsButtonClick((SbpPaymentEditFormController) this.target, view);
                return;
            case 15:
                SbpPaymentEditStepTwoFormController.onActionsButtonClicked((SbpPaymentEditStepTwoFormController) this.target, view);
                return;
            case 16:
                StatementDistributionEditFormController.onSaveClick((StatementDistributionEditFormController) this.target, view);
                return;
            case 17:
                TariffViewFormController.forwardActionButtonClick((TariffViewFormController) this.target, view);
                return;
            default:
                ZHKUPaymentFormController.onBuildGroundClick((ZHKUPaymentFormController) this.target, view);
                return;
        }
    }
}
