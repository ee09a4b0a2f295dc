/*
 * Binds one history-list row for a payment order. The constructor collects nine child views into a
 * CreditContractBinding and loads the debit icon once. bind shows the shortened payer account,
 * receiver, ground, status and amount. The binding exposes its views as numbered fields, so bind
 * casts each field back to the type the constructor stored in that position. Any missing view
 * aborts construction with a NullPointerException naming it.
 */
package app.history.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.util.ThemeUtils;
import app.ui.binding.CreditContractBinding;
import views.ViewFinder;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class PaymentOrderViewHolder extends RecyclerView.ViewHolder {
    public final CreditContractBinding binding;
    /**
     * Loaded once per holder and set on the image view in every bind, so recycled rows reuse it
     * without a new theme lookup.
     */
    public final Drawable debitIcon;

    public PaymentOrderViewHolder(final View view) {
        super(view);
        // id is reassigned before each lookup, so the message at the end names whichever view was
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
                        ImageView image = (ImageView) ViewFinder.findChildViewById(view, id);
                        if (image != null) {
                            ConstraintLayout layout = (ConstraintLayout) view;
                            id = ViewIds.pick_icon;
                            ImageView pickIcon = (ImageView) ViewFinder.findChildViewById(view, id);
                            if (pickIcon != null) {
                                id = ViewIds.status;
                                StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                if (status != null) {
                                    id = ViewIds.status_indicator;
                                    ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                                    if (statusIndicator != null) {
                                        // The root layout is passed twice, once as the binding
                                        // root and once in a later slot.
                                        binding = new CreditContractBinding(layout, account, amount, customer, ground,
                                                image, layout, pickIcon, status, statusIndicator);
                                        // Assigned only after the binding succeeds. Its value
                                        // comes from ThemeUtils with the debit-item theme key and
                                        // the debit drawable resource.
                                        debitIcon = ThemeUtils.loadDrawable(view.getContext(),
                                                ResourceIds.key_paymentDebitItemIcon, Drawables.ic_acc_debit, false, false);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // a required child view is missing from the layout
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void bind(final PaymentOrder payment) {
        final String strStatus = StatusHelper.getStatusText(payment.status, "PaymentOrder");
        // The casts that follow must match the types given to the binding constructor: account
        // text first, masked amount second, customer and ground third and fourth, image fifth,
        // status eighth, indicator ninth. A mismatch throws ClassCastException.
        final int statusColorId = StatusHelper.getStatusColor(this.itemView.getContext(), payment.status);

        ((StyledAppCompatTextView) binding.first).setText(AccountUtils.shortenNumber(payment.payerAccount, false));
        ((StyledAppCompatTextView) binding.third).setText(payment.receiver);
        ((StyledAppCompatTextView) binding.fourth).setText(payment.ground);
        ((ImageView) binding.fifth).setImageDrawable(debitIcon);
        ((StyledAppCompatTextView) binding.eighth).setText(strStatus);
        // Tints the status indicator's drawable with the color resolved from the payment status.
        DrawableTint.setTint(((ImageView) binding.ninth).getDrawable(), statusColorId);
        // The amount always gets the "-" sign string, the fixed RUR currency and the primary text
        // color, whatever the payment's own data holds.
        CurrencyUtils.setCurrencyAmountColor((TextViewMasked) binding.second, payment.amount, "-", Currency.RUR,
                ColorRes.primary_text_color);
    }
}
