/*
 * Builds and fills one list row for a currency-transfer document. The constructor finds seven
 * child views in a fixed order and keeps six of them, plus the root, in a CardItemBinding; it
 * throws if any view is missing. bindCurTransfer then reads payer account, amount, currency,
 * payee, payment details and status from a CurTransfer and writes them into that binding. Unlike
 * the conversion row, nothing besides the binding is cached, and the amount is written on every
 * bind.
 */
package app.history.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CurrencyDictionary;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.StatusHelper;
import app.resources.ViewIds;
import app.ui.binding.CardItemBinding;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import app.graphics.DrawableTint;
import views.ViewFinder;

public final class CurTransferViewHolder extends RecyclerView.ViewHolder {

    public final CardItemBinding binding;

    public CurTransferViewHolder(View view) {
        super(view);
        // id is updated before each lookup so the failure path below can name whichever view was
        // missing first.
        int id = ViewIds.account;
        StyledAppCompatTextView account = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (account != null) {
            id = ViewIds.amount;
            TextViewMasked amount = (TextViewMasked) ViewFinder.findChildViewById(view, id);
            if (amount != null) {
                id = ViewIds.customer;
                StyledAppCompatTextView customer = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (customer != null) {
                    id = ViewIds.ground;
                    StyledAppCompatTextView ground = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (ground != null) {
                        id = ViewIds.image;
                        // image must be present but is not kept in the binding. The root must be a
                        // ConstraintLayout for the cast that follows.
                        if ((StyledImageView) ViewFinder.findChildViewById(view, id) != null) {
                            ConstraintLayout layout = (ConstraintLayout) view;
                            id = ViewIds.status;
                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (status != null) {
                                id = ViewIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                                if (statusIndicator != null) {
                                    this.binding = new CardItemBinding(layout, account, amount, customer, ground,
                                            status, statusIndicator);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Control falls through to here only when a lookup returned null, with id holding that
        // view's ID.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Reads every value first, then writes the binding. Every text, the tint and the amount are
     * set each time, so nothing from a previously bound transfer remains.
     */
    public final void bindCurTransfer(CurTransfer transfer) {

        String accountNumber = transfer.getStringValue("PayerAccount");
        // getDoubleValue returns a primitive, so unlike DocSum in the conversion row there is no
        // absent case and the amount is always written.
        double sum = transfer.getDoubleValue("AmountTrans");

        String isoCode = transfer.getStringValue("CurrTransISOCode");
        // CurrTransISOCode is used when it is non-empty. For null or "", the code in CurrCode is
        // mapped to its alpha code through CurrencyDictionary.
        String currency = TextUtils.isEmpty(isoCode) ? CurrencyDictionary.getInstance().getAlphaCode(transfer.getStringValue("CurrCode")) : isoCode;

        String payee = transfer.getStringValue("BenefName");
        String destination = transfer.getStringValue("PaymentDetails");

        // "CurTransfer" selects the status wording for this document type; the color comes from
        // the status alone.
        String status = StatusHelper.getStatusText(transfer.status, "CurTransfer");
        int statusColor = StatusHelper.getStatusColor(itemView.getContext(), transfer.status);


        // AccountUtils.shortenNumber decides how much of the account is shown; false is passed to
        // it unchanged.
        this.binding.labelText.setText(AccountUtils.shortenNumber(accountNumber, false));
        this.binding.valueText.setText(payee);
        this.binding.captionText.setText(destination);
        this.binding.detailText.setText(status);
        DrawableTint.setTint(binding.icon.getDrawable(), statusColor);

        // "-" is passed where the conversion row passes null; the amount and the chosen currency
        // go in the other arguments.
        CurrencyUtils.setAmountText(this.binding.maskedField, sum, "-", currency);
    }
}
