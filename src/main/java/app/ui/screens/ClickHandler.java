/*
 * One click listener shared by many views: the kind chosen at construction decides which type
 * target is cast to and what the click does. Most kinds forward a download request to the target's
 * presenter, listener, controller or adapter, passing the clicked view's ViewIds.listItem tag and
 * its default tag as strings. Other kinds open the new statement distribution form, run a
 * calculate, action or revoke callback, or animate an expand toggle. The target must have the type
 * its kind expects, or the cast throws ClassCastException.
 */
package app.ui.screens;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.petition.view.AdditionalAccountPetitionHolder;
import app.petition.view.CreditTermsCard;
import app.petition.view.DocFromBankHolder;
import app.petition.view.DocumentActionListener;
import app.petition.view.DocumentPanel;
import app.petition.view.IssueCreditPetitionView;
import app.petition.view.OneTimeServiceViewHolder;
import app.petition.view.ReferencePetitionView;
import app.petition.view.ServicePetitionView;
import app.resources.ViewIds;
import androidx.transition.Transition;
import app.transition.TransitionUtils;

import pribedex.ViewUpdateRunnable;

import com.valritix.mbcphone.activities.StatementDistributionFormActivity;
import com.valritix.mbcphone.view.transition.Rotate;
import com.valritix.mbcphone.widget.forms.FilingViewFormController;
import com.valritix.mbcphone.widget.forms.MultiTargetCallback;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick; any value without its own case treats target as a
     * ReferencePetitionView.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AppCompatActivity activity = (AppCompatActivity) ((Fragment) ((TspDictionaryFragment) target).fragment).getActivity();
                return;
            case 1:
                StatementDistributionsFragment statementDistributionsFragment = (StatementDistributionsFragment) target;
                Fragment fragment = (Fragment) statementDistributionsFragment.fragment;
                // A fragment without a context cannot build the intent, so the click is ignored.
                if (fragment.getContext() != null) {
                    Intent intent = new Intent(fragment.getContext(), StatementDistributionFormActivity.class);
                    intent.putExtra("AccountID", statementDistributionsFragment.accountId);
                    // ActionID "NEW" opens an empty form, and its result comes back to this
                    // fragment under request code 15.
                    intent.putExtra("ActionID", "NEW");
                    fragment.startActivityForResult(intent, 15);
                    return;
                }
                return;
            case 2:
                ((DocumentActionListener) target).onCalculateClick();
                return;
            case 3:
                CreditTermsCard creditTermsCard = (CreditTermsCard) target;
                // This pattern repeats in every download branch: the null check only skips the
                // call when nothing is attached, while both view tags must be set, since toString
                // on a missing tag throws NullPointerException.
                if (creditTermsCard.presenter != null) {
                    creditTermsCard.presenter.onDownloadClick(view.getTag(ViewIds.listItem).toString(), view.getTag().toString());
                }
                return;
            case 4:
                DocFromBankHolder docFromBankHolder = (DocFromBankHolder) target;
                if (docFromBankHolder.attachmentsAdapter != null) {
                    docFromBankHolder.attachmentsAdapter.onDownloadClick(view.getTag(ViewIds.listItem).toString(), view.getTag().toString());
                }
                return;
            case 5:
                DocumentPanel documentPanel = (DocumentPanel) target;
                // Hands the handler whichever action the panel has selected at the moment of the
                // click.
                documentPanel.actionHandler.onActionClick(documentPanel.selectedAction);
                return;
            case 6:
                ServicePetitionView servicePetitionView = (ServicePetitionView) target;
                if (servicePetitionView.presenter != null) {
                    servicePetitionView.presenter.onDownloadClick(view.getTag(ViewIds.listItem).toString(), view.getTag().toString());
                }
                return;
            case 7:
                ((FilingViewFormController) ((MultiTargetCallback) target).target).revoke();
                return;
            case 8:
                AdditionalAccountPetitionHolder accountPetitionHolder = (AdditionalAccountPetitionHolder) target;
                if (accountPetitionHolder.listener != null) {
                    accountPetitionHolder.listener.onDownloadClick(view.getTag(ViewIds.listItem).toString(), view.getTag().toString());
                }
                return;
            case 9:
                IssueCreditPetitionView creditPetitionView = (IssueCreditPetitionView) target;
                if (creditPetitionView.controller != null) {
                    creditPetitionView.controller.onDownloadClick(view.getTag(ViewIds.listItem).toString(), view.getTag().toString());
                }
                return;
            case 10:
                OneTimeServiceViewHolder serviceViewHolder = (OneTimeServiceViewHolder) target;
                if (serviceViewHolder.presenter != null) {
                    serviceViewHolder.presenter.onDownloadClick(view.getTag(ViewIds.listItem).toString(), view.getTag().toString());
                }
                return;
            case 11:
                // Rotates the toggle arrow and updates the panel once the animation is over.
                ViewGroup panel = (ViewGroup) target;
                // Visibility before the click sets the direction: a visible panel is about to
                // collapse, so the arrow returns to 0 degrees, and a hidden one turns to 180.
                boolean isExpanded = panel.getVisibility() == View.VISIBLE;
                Transition rotate = new Rotate();
                rotate.addTarget(view);
                rotate.setDuration(300L);
                // The delayed transition must begin before setRotation so the current angle is
                // captured as the start state; the change is then animated over 300 ms.
                TransitionUtils.beginDelayed((ViewGroup) view.getParent(), rotate);
                view.setRotation(isExpanded ? 0 : 180);
                // The panel update is posted with the same 300 ms delay so it runs once the arrow
                // has turned, and it gets the expanded state from before the click.
                panel.postDelayed(new ViewUpdateRunnable(panel, isExpanded, 3), (long) 300);
                return;
            default:
                ReferencePetitionView referenceView = (ReferencePetitionView) target;
                if (referenceView.presenter != null) {
                    referenceView.presenter.onDownloadClick(view.getTag(ViewIds.listItem).toString(), view.getTag().toString());
                }
                return;
        }
    }
}
