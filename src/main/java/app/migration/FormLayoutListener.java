package app.migration;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.forms.CreditCalculatorFormController;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.IssueDepositPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueNsoPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.SbpB2BPaymentEditStepTwoFormController;
import com.valritix.mbcphone.widget.forms.SbpPaymentEditFormController;

/**
 * One listener class serves several forms; id picks which layout handler runs, so each id must be
 * paired with the matching controller type or the cast fails.
 */
public final class FormLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int id;
    public final IFormController controller;
    public final View anchorView;
    public final View containerView;
    public final int index;

    public FormLayoutListener(IFormController controller, View anchorView, View containerView, int index, int id) {
        this.id = id;
        this.controller = controller;
        this.anchorView = anchorView;
        this.containerView = containerView;
        this.index = index;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Ids 0 to 4 are explicit; any other id falls to the last branch, which expects an
        // SbpPaymentEditFormController and a RecyclerView container.
        switch (this.id) {
            case 0:
                // Id 0 expects the controller to be a PcKeyRegisterPresenter and uses its
                // rootView, not a RecyclerView container.
                Keyboard.positionBelowKeyboard(this.anchorView, ((PcKeyRegisterPresenter) this.controller).stepContainer, this.containerView, this.index);
                return;
            case 1:
                // Ids 1 to 5 cast containerView to RecyclerView, so a plain View there throws
                // ClassCastException on the first layout pass.
                CreditCalculatorFormController.onListLayout((CreditCalculatorFormController) this.controller, this.anchorView, (RecyclerView) this.containerView, this.index);
                return;
            case 2:
                IssueDepositPetitionEditFormController.onListLayout((IssueDepositPetitionEditFormController) this.controller, this.anchorView, (RecyclerView) this.containerView, this.index);
                return;
            case 3:
                IssueNsoPetitionEditFormController.onListLayout((IssueNsoPetitionEditFormController) this.controller, this.anchorView, (RecyclerView) this.containerView, this.index);
                return;
            case 4:
                SbpB2BPaymentEditStepTwoFormController.onListLayout((SbpB2BPaymentEditStepTwoFormController) this.controller, this.anchorView, (RecyclerView) this.containerView, this.index);
                return;
            default:
                SbpPaymentEditFormController.onListLayout((SbpPaymentEditFormController) this.controller, this.anchorView, (RecyclerView) this.containerView, this.index);
                return;
        }
    }
}
