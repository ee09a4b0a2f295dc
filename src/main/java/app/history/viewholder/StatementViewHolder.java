/*
 * Shows one statement entry in the history list. The constructor finds the account, amount,
 * amountNat, customer, ground and image views. It packs them with the root into an ItemBinding, or
 * fails with the name of the first missing view. bind fills those views from a StatementDoc: the
 * amount goes in the given currency, natAmount in RUR with a gray color, and the icon is picked
 * from the document type and direction.
 */
package app.history.viewholder;

import android.view.View;

import app.ui.list.ItemBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.util.ThemeUtils;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import views.ViewFinder;

public final class StatementViewHolder extends RecyclerView.ViewHolder {

    public final ItemBinding binding;

    public StatementViewHolder(final View rootView) {
        super(rootView);
        // id is updated before each lookup, so when the chain stops it names the view that was not
        // found.
        int id = ViewIds.account;
        StyledAppCompatTextView account = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
        if (account != null) {
            id = ViewIds.amount;
            TextViewMasked amount = (TextViewMasked) ViewFinder.find(rootView, id);
            if (amount != null) {
                id = ViewIds.amountNat;
                TextViewMasked amountNat = (TextViewMasked) ViewFinder.find(rootView, id);
                if (amountNat != null) {
                    id = ViewIds.customer;
                    StyledAppCompatTextView customer = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                    if (customer != null) {
                        id = ViewIds.ground;
                        StyledAppCompatTextView ground = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                        if (ground != null) {
                            id = ViewIds.image;
                            StyledImageView image = (StyledImageView) ViewFinder.find(rootView, id);
                            if (image != null) {
                                // Argument order sets the fields bind reads: account as y, amount
                                // as z, amountNat as A, customer as B, ground as C and image as D.
                                binding = new ItemBinding((ConstraintLayout) rootView, account, amount, amountNat, customer,
                                        ground, image, 8);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * useBankCurrency only switches the visibility of the natAmount view, which is filled either
     * way. INVISIBLE keeps its space, so the row layout does not shift.
     */
    public final void bind(StatementDoc statement, Currency currency,
              boolean useBankCurrency) {
        ((StyledAppCompatTextView) binding.y).setText(AccountUtils.shortenNumber(statement.accountNumber, false));
        ((StyledAppCompatTextView) binding.B).setText(statement.contractor);
        ((StyledAppCompatTextView) binding.C).setText(statement.ground);
        // statement.direction is passed with the amount and the currency the caller chose.
        CurrencyUtils.setSignedAmount((TextViewMasked) binding.z, statement.direction, statement.amount, currency);
        // natAmount is always shown against RUR, whatever currency the main amount uses.
        CurrencyUtils.setCurrencyAmountColor((TextViewMasked) binding.A, statement.natAmount, null,
                Currency.RUR, ColorRes.text_gray);
        ((TextViewMasked) binding.A).setVisibility(useBankCurrency ? View.VISIBLE : View.INVISIBLE);

        // Only a PaymentOrder with direction 0 gets the debit icon from key_paymentDebitItemIcon.
        // Any other type or direction falls through to the operation icon; for example, a
        // PaymentOrder with direction 1 gets ic_operation.
        if ("PaymentOrder".equals(statement.docType) && statement.direction == 0) {
            ((StyledImageView) binding.D).setImageDrawable(ThemeUtils.loadDrawable(itemView.getContext(),
                    ResourceIds.key_paymentDebitItemIcon, Drawables.ic_acc_debit, false, false));
            return;
        }

        ((StyledImageView) binding.D).setImageDrawable(ThemeUtils.loadDrawable(itemView.getContext(),
                ResourceIds.key_paymentItemIcon, Drawables.ic_operation, false, false));
    }
}
