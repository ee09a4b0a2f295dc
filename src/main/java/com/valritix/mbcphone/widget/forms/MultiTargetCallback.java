/*
 * One callback class shared by many unrelated forms and handlers. The kind given at construction
 * decides both the concrete type the untyped target is cast to and the method that is called. It
 * implements four listener interfaces, and each uses kind separately: dialog results switch over
 * kinds 2 to 27 with gaps, item selection over 0 and 1, and confirm results over 6 and 9. Menu
 * item clicks ignore kind. Each switch has a default branch, so a kind that does not match its
 * target only shows up as ClassCastException when the callback fires.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.fragment.app.DialogFragment;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valritix.mbcphone.dialogs.ActionListener;
import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;
import app.attachment.upload.ItemClickListener;
import app.screens.BaseFragment;

public final class MultiTargetCallback implements ActionListener, DialogResultListener, ConfirmDialogListener, ItemClickListener {

    // selects both the target type and the callback that is invoked
    public final int kind;

    /**
     * Declared as Object so that any of the target types fits. Nothing checks it against kind at
     * construction.
     */
    public final Object target;

    /**
     * Kind comes first here, unlike the single-target callbacks, which take the target first.
     */
    public MultiTargetCallback(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * This ignores kind and always casts to MenuController. Only instances built for a menu should
     * be registered as an ItemClickListener.
     */
    @Override
    public final void onItemClick(View view, int position) {
        ((MenuController) this.target).onItemTapped(view, position);
    }

    /**
     * Each branch casts the target to the type its kind stands for. A wrong pairing throws
     * ClassCastException here rather than at construction.
     */
    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 2:
                ((AddressEditFormController) this.target).finishActivity(bundle);
                return;
            case 3:
                ((CheckCounterpartFormController) this.target).onProgressCancel(bundle);
                return;
            case 4:
                // Closing the calculation error leaves the result screen.
                BaseFragment calculatorFragment = ((CreditCalculatorResultFormController) this.target).context;
                // The null check skips the back press when getActivity() returns null.
                if (calculatorFragment.getActivity() != null) calculatorFragment.getActivity().onBackPressed();
                return;
            case 5:
                ((CreditDocsEditFormController) this.target).onProgressCancel(bundle);
                return;
            case 7:
                ((CurDealViewFormController) this.target).onProgressCancelled(bundle);
                return;
            case 8:
                // After the saved-data notice the item form finishes with RESULT_OK.
                BaseFragment itemFragment = ((DictionaryItemFormController) this.target).context;
                // The result is set before finish() so that the calling activity receives
                // RESULT_OK with an empty Intent.
                itemFragment.getActivity().setResult(Activity.RESULT_OK, new Intent());
                itemFragment.getActivity().finish();
                return;
            case 11:
                ((FreeDocumentViewFormController) this.target).onProgressCancelled(bundle);
                return;
            case 12:
                ((InvestmentCalculatorResultFormController) this.target).onRequestFailedBack(bundle);
                return;
            case 14:
                ((InvestmentOfferViewFormController) this.target).onProgressCancel(bundle);
                return;
            case 16:
                ((MarketSbpRequestEditFormController) this.target).handleRequestsDoneFinish(bundle);
                return;
            case 18:
                MyDealRequestActionsHandler.onSignAndSendConfirmed((MyDealRequestActionsHandler) this.target, bundle);
                return;
            case 19:
                MyDealRequestEditFormController.onErrorDialogClosed((MyDealRequestEditFormController) this.target, bundle);
                return;
            case 20:
                ((OneTimeServiceViewFormController) this.target).onProgressCancel(bundle);
                return;
            case 21:
                // The activity may already be gone by the time the loading error is dismissed.
                BaseFragment cashFragment = ((OnlineCashEditFormController) this.target).context;
                if (cashFragment.getActivity() != null) cashFragment.getActivity().finish();
                return;
            case 22:
                PaymentOrderActionsHandler.handleCommissionProgressCancelled((PaymentOrderActionsHandler) this.target, bundle);
                return;
            case 24:
                ReferencePetitionViewFormController.onProgressCancel((ReferencePetitionViewFormController) this.target, bundle);
                return;
            case 25:
                // With no attempts left, closing the error ends the restore flow.
                ((RestoreAccessFormController) this.target).context.getActivity().finish();
                return;
            case 26:
                ((SbpB2BPaymentStepLinkFormController) this.target).exitToMainScreen(bundle);
                return;
            case 27:
                // In this branch the target is cast only to DialogFragment and is handed to a
                // static helper of the payment view controller.
                SbpPaymentViewFormController.dismissDialog((DialogFragment) this.target, bundle);
                return;
            // Every kind not listed above, including 0, 1, 6, 9 and the other gaps, arrives here
            // as the statement distribution result.
            default:
                StatementDistributionEditFormController.finishWithResult((StatementDistributionEditFormController) this.target, bundle);
                return;
        }
    }

    /**
     * Item selection has cases for kinds 0 and 1 plus a default. The selected object is always
     * cast to String, so an item of any other type throws ClassCastException.
     */
    @Override
    public final void onItemSelected(Object obj) {
        switch (this.kind) {
            case 0:
                ((CreateQRCodeB2BPetitionActionsHandler) this.target).onForwardFormatSelected((String) obj);
                return;
            case 1:
                ((CreateQRCodePetitionActionsHandler) this.target).forwardSelectedFormat((String) obj);
                return;
            // Every kind other than 0 and 1 is treated as the photo payment handler choosing an
            // action from the dialog.
            default:
                ((PhotoPaymentActionsHandler) this.target).doActionFromDialog((String) obj);
                return;
        }
    }

    /**
     * Kinds 6 and 9 have their own cases. Every other kind is treated as the invoice fields
     * listener's contractor-data confirmation. The confirmed flag is passed through unchanged in
     * all three cases.
     */
    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        switch (this.kind) {
            case 6:
                ((CreditPetitionActionsHandler) this.target).onRemoveSignsConfirmed(bundle, confirmed);
                return;
            case 9:
                ((ExportFormController) this.target).handleConfirmResult(bundle, confirmed);
                return;
            default:
                ((InvoiceFieldsListener) this.target).confirmContractorData(bundle, confirmed);
                return;
        }
    }
}
