/*
 * Binds a contractor requisites card by looking up the account, bank_name, label_account and
 * label_bank_name text views in that order. It wraps them, with the root cast to MaterialCardView,
 * into a PanelBinding along with the constants 5 and 0.
 */
package app.ui.list;

import android.view.View;

import app.resources.ViewIds;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import views.ViewFinder;

public final class ContractorRequisitesHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final app.ui.binding.PanelBinding binding;

    public ContractorRequisitesHolder(View view) {
        super(view);
        int viewId = ViewIds.account;
        StyledAppCompatTextView account = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
        if (account != null) {
            viewId = ViewIds.bank_name;
            StyledAppCompatTextView bankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (bankName != null) {
                viewId = ViewIds.label_account;
                StyledAppCompatTextView labelAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                if (labelAccount != null) {
                    viewId = ViewIds.label_bank_name;
                    StyledAppCompatTextView labelBankName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                    if (labelBankName != null) {
                        this.binding = new app.ui.binding.PanelBinding((MaterialCardView) view, account, bankName, labelAccount, labelBankName, 5, 0);
                        return;
                    }
                }
            }
        }
        // Reached as soon as any lookup returns null. viewId still holds that child's ID, so the
        // message names the first missing view, and the views after it are never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }
}
