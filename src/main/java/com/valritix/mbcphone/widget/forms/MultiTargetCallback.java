package com.valritix.mbcphone.widget.forms;

import androidx.fragment.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import com.valritix.mbcphone.dialogs.ActionListener;
import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;
import app.attachment.upload.ItemClickListener;

/**
 * A shared callback for many unrelated controllers. The kind value decides both how the target is
 * cast and which static handler runs. A kind paired with the wrong target type throws
 * ClassCastException at the cast, not at construction.
 */
public final class MultiTargetCallback implements ActionListener, DialogResultListener, ConfirmDialogListener, ItemClickListener {

    // selects both the target type and the callback that is invoked
    public final int kind;

    /**
     * This is kept untyped because its real type depends on kind. Each method casts it to the type
     * that its own cases expect.
     */
    public final Object target;

    public MultiTargetCallback(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * This ignores kind and always casts to MenuController. Only instances built for a menu should
     * be registered as an ActionListener.
     */
    @Override
    public final void onAction(View view, int position) {
        MenuController.onMenuItemTapped((MenuController) this.target, view, position);
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        // The dialog-result kinds are 2–5, 7, 8, 11, 12, 14, 16, 18–22 and 24–27. Numbers that are
        // missing here belong to the other interfaces. Any unlisted kind, including 0 or 1, lands
        // in the default branch and is cast to StatementDistributionEditFormController.
        switch (this.kind) {
            case 2:
                AddressEditFormController.finishOnProgressCancel((AddressEditFormController) this.target, bundle);
                return;
            case 3:
                CheckCounterpartFormController.forwardProgressCancel((CheckCounterpartFormController) this.target, bundle);
                return;
            case 4:
                CreditCalculatorResultFormController.handleRequestFailedResult((CreditCalculatorResultFormController) this.target, bundle);
                return;
            case 5:
                CreditDocsEditFormController.handleProgressCancel((CreditDocsEditFormController) this.target, bundle);
                return;
            case 7:
                CurDealViewFormController.onDialogConfirmed((CurDealViewFormController) this.target, bundle);
                return;
            case 8:
                DictionaryItemFormController.finishAfterSave((DictionaryItemFormController) this.target, bundle);
                return;
            case 11:
                FreeDocumentViewFormController.onProgressCancelled((FreeDocumentViewFormController) this.target, bundle);
                return;
            case 12:
                InvestmentCalculatorResultFormController.onRequestFailedBack((InvestmentCalculatorResultFormController) this.target, bundle);
                return;
            case 14:
                InvestmentOfferViewFormController.invokeProgressCallback((InvestmentOfferViewFormController) this.target, bundle);
                return;
            case 16:
                MarketSbpRequestEditFormController.onRequestsDoneFinish((MarketSbpRequestEditFormController) this.target, bundle);
                return;
            case 18:
                MyDealRequestActionsHandler.onSignAndSendConfirmed((MyDealRequestActionsHandler) this.target, bundle);
                return;
            case 19:
                MyDealRequestEditFormController.finishHostActivity((MyDealRequestEditFormController) this.target, bundle);
                return;
            case 20:
                OneTimeServiceViewFormController.invokeProgressCancel((OneTimeServiceViewFormController) this.target, bundle);
                return;
            case 21:
                OnlineCashEditFormController.forwardFinishAfterRequests((OnlineCashEditFormController) this.target, bundle);
                return;
            case 22:
                PaymentOrderActionsHandler.onCommissionProgressCancelled((PaymentOrderActionsHandler) this.target, bundle);
                return;
            case 24:
                ReferencePetitionViewFormController.onProgressCancel((ReferencePetitionViewFormController) this.target, bundle);
                return;
            case 25:
                RestoreAccessFormController.handleDialogResult((RestoreAccessFormController) this.target, bundle);
                return;
            case 26:
                SbpB2BPaymentStepLinkFormController.exitToMainScreen((SbpB2BPaymentStepLinkFormController) this.target, bundle);
                return;
            case 27:
                // This target is cast to the fragment base type instead of its own controller
                // type. So the kind only requires that the target is such a fragment.
                SbpPaymentViewFormController.dismissDialog((DialogFragment) this.target, bundle);
                return;
            default:
                StatementDistributionEditFormController.finishWithResult((StatementDistributionEditFormController) this.target, bundle);
                return;
        }
    }

    @Override
    public final void onItemSelected(Object obj) {
        // Kinds 0 and 1 select the QR-code handlers. Every other kind goes to the photo-payment
        // handler. The item is always cast to String, so a non-String selection throws.
        switch (this.kind) {
            case 0:
                CreateQRCodeB2BPetitionActionsHandler.onForwardFormatSelected((CreateQRCodeB2BPetitionActionsHandler) this.target, (String) obj);
                return;
            case 1:
                CreateQRCodePetitionActionsHandler.invokeSelectForwardFormatCallback((CreateQRCodePetitionActionsHandler) this.target, (String) obj);
                return;
            default:
                PhotoPaymentActionsHandler.doActionFromDialog((PhotoPaymentActionsHandler) this.target, (String) obj);
                return;
        }
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        // Kinds 6 and 9 have dedicated handlers. Any other kind is treated as the invoice-fields
        // listener. The confirmed flag is passed through unchanged.
        switch (this.kind) {
            case 6:
                CreditPetitionActionsHandler.invokeRemoveSignsCallback((CreditPetitionActionsHandler) this.target, bundle, confirmed);
                return;
            case 9:
                ((ExportFormController) this.target).handleConfirmResult(bundle, confirmed);
                return;
            default:
                InvoiceFieldsListener.onContractorDataConfirmed((InvoiceFieldsListener) this.target, bundle, confirmed);
                return;
        }
    }
}
