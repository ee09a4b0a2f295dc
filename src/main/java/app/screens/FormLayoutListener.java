package app.screens;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.forms.AcquiringEditFormController;
import com.valritix.mbcphone.widget.forms.BoxedProductRequestEditFormController;
import com.valritix.mbcphone.widget.forms.CancellationRequestEditFormController;
import com.valritix.mbcphone.widget.forms.ContractorEditFormController;
import com.valritix.mbcphone.widget.forms.CorpCardPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.CreateQRCodeB2BPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.CreateQRCodePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.CreditTermsEditFormController;
import com.valritix.mbcphone.widget.forms.CurConversionEditFormController;
import com.valritix.mbcphone.widget.forms.DepositCalculatorFormController;
import com.valritix.mbcphone.widget.forms.DocFromBankEditFormController;
import com.valritix.mbcphone.widget.forms.EnableServicePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.FreeDocumentEditFormController;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.InvoiceEditFormController;
import com.valritix.mbcphone.widget.forms.IssueAdditionalAccountPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueCorpCardPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueCreditPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.MarketRegistrationEditFormController;
import com.valritix.mbcphone.widget.forms.MarketSbpRequestEditFormController;
import com.valritix.mbcphone.widget.forms.MyDealRequestEditFormController;
import com.valritix.mbcphone.widget.forms.NsoCalculatorFormController;
import com.valritix.mbcphone.widget.forms.OneTimeServiceEditFormController;
import com.valritix.mbcphone.widget.forms.OnlineCashEditFormController;
import com.valritix.mbcphone.widget.forms.PaymentEditFormController;
import com.valritix.mbcphone.widget.forms.ReferencePetitionEditFormController;
import com.valritix.mbcphone.widget.forms.ReissuePCKeyPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.StatementDistributionEditFormController;

/**
 * Global layout listener that forwards each layout pass to one form controller's keyboard
 * handling, chosen by kind.
 */
public final class FormLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * Selects the branch in onGlobalLayout: 0 is CheckCounterpartFragment, 1 to 26 are the
     * controllers listed there, and any other value goes to
     * StatementDistributionEditFormController.
     */
    public final int kind;
    public final View anchorView;
    public final RecyclerView recyclerView;
    public final View targetView;
    /**
     * Held as Object because kind 0 stores a fragment rather than an IFormController; it is cast
     * back per kind, so a kind that does not match the stored type throws ClassCastException.
     */
    public final Object controller;
    public final int position;

    /**
     * Constructor for IFormController callers; it differs from the other only in argument order,
     * anchor view before recycler view.
     */
    public FormLayoutListener( final IFormController controller, final View anchorView,
                               final RecyclerView recyclerView, final View targetView, final int position,
                               final int kind )
    {
        this.kind = kind;
        this.controller = controller;
        this.anchorView = anchorView;
        this.recyclerView = recyclerView;
        this.targetView = targetView;
        this.position = position;
    }

    /**
     * Constructor taking any controller object, used where the controller is not an
     * IFormController, such as the counterpart fragment.
     */
    public FormLayoutListener( final Object controller, final RecyclerView recyclerView,
                               final View anchorView, final View targetView, final int position,
                               final int kind )
    {
        this.kind = kind;
        this.controller = controller;
        this.recyclerView = recyclerView;
        this.anchorView = anchorView;
        this.targetView = targetView;
        this.position = position;
    }

    /**
     * Runs on every layout pass of the observed tree, so each handler may be called many times and
     * should be cheap and repeatable.
     */
    @Override
    public final void onGlobalLayout()
    {
        switch (this.kind)
        {
            // The fragment case is handled inline: the footer is positioned only while the
            // fragment is attached and the list has a layout manager, since both are needed to
            // measure positions.
            case 0:
                final Fragment counterpartFragment = (CheckCounterpartFragment)this.controller;
                if (counterpartFragment.getActivity() != null && this.recyclerView.getLayoutManager() != null )
                {
                    Keyboard.positionFooter(this.anchorView, this.recyclerView, this.targetView, this.position);
                }
                break;
            // Cases 1 to 26 each call the controller's static handler; argument order and target
            // view type vary, so keep each call matching its handler's signature.
            case 1:
                AcquiringEditFormController.adjustKeyboardOnScroll(
                        (AcquiringEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 2:
                BoxedProductRequestEditFormController.handleScrollKeyboardHide(
                        (BoxedProductRequestEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 3:
                CancellationRequestEditFormController.adjustKeyboardOnLayout(
                        (CancellationRequestEditFormController)this.controller,
                        this.anchorView, this.recyclerView, this.targetView, this.position);
                break;
            case 4:
                // Cases that cast targetView to Button or TextView need a view of that type, or
                // the cast throws on the first layout pass.
                ContractorEditFormController.adjustForKeyboard(
                        (ContractorEditFormController)this.controller, this.anchorView,
                        this.recyclerView, (Button)this.targetView, this.position);
                break;
            case 5:
                CorpCardPetitionEditFormController.adjustKeyboardOnLayout(
                        (CorpCardPetitionEditFormController)this.controller, this.anchorView,
                        this.recyclerView, (Button)this.targetView, this.position);
                break;
            case 6:
                CreateQRCodeB2BPetitionEditFormController.handleGlobalLayout(
                        (CreateQRCodeB2BPetitionEditFormController)this.controller,
                        this.anchorView, this.recyclerView, (Button)this.targetView, this.position);
                break;
            case 7:
                CreateQRCodePetitionEditFormController.onGlobalLayoutChanged(
                        (CreateQRCodePetitionEditFormController)this.controller,
                        this.anchorView, this.recyclerView, (Button)this.targetView, this.position);
                break;
            case 8:
                CreditTermsEditFormController.dispatchGlobalLayout(
                        (CreditTermsEditFormController)this.controller, this.anchorView,
                        this.recyclerView, (TextView)this.targetView, this.position);
                break;
            case 9:
                CurConversionEditFormController.keyboardOnScroll(
                        (CurConversionEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 10:
                DepositCalculatorFormController.adjustLayoutOnGlobalLayout(
                        (DepositCalculatorFormController)this.controller, this.anchorView,
                        this.recyclerView, (TextView)this.targetView, this.position);
                break;
            case 11:
                DocFromBankEditFormController.adjustButtonForKeyboard(
                        (DocFromBankEditFormController)this.controller, this.anchorView,
                        this.recyclerView, (TextView)this.targetView, this.position);
                break;
            case 12:
                EnableServicePetitionEditFormController.handleDrawFormLayout(
                        (EnableServicePetitionEditFormController)this.controller,
                        this.recyclerView, this.anchorView, this.targetView, this.position);
                break;
            case 13:
                FreeDocumentEditFormController.adjustForKeyboard(
                        (FreeDocumentEditFormController)this.controller, this.anchorView,
                        this.recyclerView, this.targetView, this.position);
                break;
            case 14:
                InvoiceEditFormController.adjustKeyboardOnScroll(
                        (InvoiceEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 15:
                IssueAdditionalAccountPetitionEditFormController.adjustKeyboardLayout(
                        (IssueAdditionalAccountPetitionEditFormController)this.controller,
                        this.anchorView, this.recyclerView, (TextView)this.targetView, this.position);
                break;
            case 16:
                IssueCorpCardPetitionEditFormController.hideKeyboardOnLayout(
                        (IssueCorpCardPetitionEditFormController)this.controller, this.anchorView,
                        this.recyclerView, (Button)this.targetView, this.position);
                break;
            case 17:
                IssueCreditPetitionEditFormController.onLayoutChanged(
                        (IssueCreditPetitionEditFormController)this.controller, this.anchorView,
                        this.recyclerView, (TextView)this.targetView, this.position);
                break;
            case 18:
                MarketRegistrationEditFormController.adjustForKeyboardLayout(
                        (MarketRegistrationEditFormController)this.controller, this.recyclerView,
                        this.anchorView, (Button)this.targetView, this.position);
                break;
            case 19:
                MarketSbpRequestEditFormController.onLayoutChangedKeyboard(
                        (MarketSbpRequestEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 20:
                MyDealRequestEditFormController.adjustButtonForKeyboard(
                        (MyDealRequestEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 21:
                NsoCalculatorFormController.relayoutKeyboard(
                        (NsoCalculatorFormController)this.controller, this.anchorView,
                        this.recyclerView, (TextView)this.targetView, this.position);
                break;
            case 22:
                OneTimeServiceEditFormController.adjustForKeyboardLayout(
                        (OneTimeServiceEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 23:
                OnlineCashEditFormController.forwardGlobalLayout(
                        (OnlineCashEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 24:
                PaymentEditFormController.adjustKeyboardOnScroll(
                        (PaymentEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 25:
                ReferencePetitionEditFormController.adjustKeyboardOnLayout(
                        (ReferencePetitionEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            case 26:
                ReissuePCKeyPetitionEditFormController.handleLayoutChange(
                        (ReissuePCKeyPetitionEditFormController)this.controller, this.recyclerView,
                        this.anchorView, this.targetView, this.position);
                break;
            // The default also catches unknown kinds, so a new controller needs its own case or it
            // is cast to StatementDistributionEditFormController and fails.
            default:
                StatementDistributionEditFormController.onRecyclerScrolled(
                        (StatementDistributionEditFormController)this.controller, this.anchorView,
                        this.recyclerView, (Button)this.targetView, this.position);
                break;
        }
    }
}
