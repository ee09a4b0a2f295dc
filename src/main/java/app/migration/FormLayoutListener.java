/*
 * Repositions form views after each layout pass, with the constructor's id choosing the form. Id 0
 * puts the key-registration step container below the keyboard through
 * Keyboard.positionBelowKeyboard. Every other id moves one form's footer button through
 * Keyboard.positionFooter. Each branch casts controller to the class its id expects, so a
 * mismatched pair throws ClassCastException at the first layout.
 */
package app.migration;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.Keyboard;
import app.resources.ViewIds;
import com.valritix.mbcphone.widget.forms.CreditCalculatorFormController;
import com.valritix.mbcphone.widget.forms.IFormController;
import com.valritix.mbcphone.widget.forms.IssueDepositPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.IssueNsoPetitionEditFormController;
import com.valritix.mbcphone.widget.forms.SbpB2BPaymentEditStepTwoFormController;
import com.valritix.mbcphone.widget.forms.SbpPaymentEditFormController;

/**
 * As an OnGlobalLayoutListener it runs on every layout pass while registered, so the positioning
 * is redone each time the tree lays out.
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
        switch (this.id) {
            case 0:
                Keyboard.positionBelowKeyboard(this.anchorView, ((PcKeyRegisterPresenter) this.controller).stepContainer, this.containerView, this.index);
                return;
            case 1:
                // The credit calculator form looks up actionButton; the other footer forms use
                // actionsButton.
                positionFooter((CreditCalculatorFormController) this.controller, ViewIds.actionButton);
                return;
            case 2:
                positionFooter((IssueDepositPetitionEditFormController) this.controller, ViewIds.actionsButton);
                return;
            case 3:
                positionFooter((IssueNsoPetitionEditFormController) this.controller, ViewIds.actionsButton);
                return;
            case 4:
                positionFooter((SbpB2BPaymentEditStepTwoFormController) this.controller, ViewIds.actionsButton);
                return;
            default:
                // Any id outside 0 to 4 lands here and expects an SbpPaymentEditFormController.
                positionFooter((SbpPaymentEditFormController) this.controller, ViewIds.actionsButton);
                return;
        }
    }
    /**
     * Ids 1 to 5: keeps the form's footer button (found in the layout under buttonId, since the
     * controller keeps it to itself) above the keyboard, with index as its bottom margin, while
     * the form is attached.
     */
    private void positionFooter(IFormController form, int buttonId) {
        View button = this.anchorView.findViewById(buttonId);
        // A missing button, or an anchor no longer attached to a window, skips this pass without
        // error.
        if (button != null && this.anchorView.isAttachedToWindow()) {
            // For footer ids containerView must be a RecyclerView, or this cast throws.
            Keyboard.positionFooter(this.anchorView, (RecyclerView) this.containerView, button, this.index);
        }
    }
}
