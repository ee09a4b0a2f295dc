/*
 * Binds one history-list row for a fast-payment B2B payment. The constructor checks the row's
 * views, builds an IconTextRowBinding and records whether the row is the B2B variant. bind reads
 * the payment and the customer's account list from the shared client. It fills the payer or number
 * label, ground, amount, status and a counterparty line whose wording depends on isB2B. It also
 * hides the first icon on every bind.
 */
package app.history.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.model.BankData;
import app.ui.binding.IconTextRowBinding;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class SbpB2BPaymentViewHolder extends RecyclerView.ViewHolder {
    /**
     * Chosen by whoever creates the holder and fixed afterwards. It switches only the counterparty
     * line and the label visibility in bind.
     */
    public final boolean isB2B;

    public final IconTextRowBinding binding;

    public SbpB2BPaymentViewHolder(final View view, final boolean isB2B) {
        super(view);
        // Each lookup sets id first, so a failure reports the first absent view.
        int id = ViewIds.amount;
        StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (amount != null) {
            id = ViewIds.ground;
            StyledAppCompatTextView ground = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (ground != null) {
                id = ViewIds.image;
                // The image must exist but is not stored; pick_icon and the other kept views go
                // into the binding.
                if ((StyledImageView) ViewFinder.findChildViewById(view, id) != null) {
                    ConstraintLayout layout = (ConstraintLayout) view;
                    id = ViewIds.oper_type;
                    StyledAppCompatTextView operType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (operType != null) {
                        id = ViewIds.operation_type;
                        StyledAppCompatTextView operationType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (operationType != null) {
                            id = ViewIds.pick_icon;
                            ImageView pickIcon = (ImageView) ViewFinder.findChildViewById(view, id);
                            if (pickIcon != null) {
                                id = ViewIds.status;
                                StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                if (status != null) {
                                    id = ViewIds.status_indicator;
                                    ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                                    if (statusIndicator != null) {
                                        id = ViewIds.title;
                                        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                        if (title != null) {
                                            binding = new IconTextRowBinding(layout, amount, ground, operType,
                                                    operationType, pickIcon, status, statusIndicator, title, 0);
                                            // isB2B is assigned only on the success path, right
                                            // after the binding; a missing view throws before
                                            // either final field is set.
                                            this.isB2B = isB2B;
                                            return;
                                        }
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

    public final void bind(final SbpB2BPayment payment) {
        // Counts this customer's accounts filtered by RUR or RUB currency and the int filter {0,
        // 5}, with a null last argument. The count is recomputed on every bind through the static
        // client instance, so that instance must be ready before binding.
        final int accountCount = MBSClient.instance.pushController.bankData
                .getFilteredAccounts(payment.customerBankRecordId, new String[]{"RUR", "RUB"},
                        new int[]{0, 5}, null).size();

        final String numberDateLabel = ResourceStrings.formatString(itemView.getContext(),
                ResourceIds.numberTmpl, payment.documentNumber);
        // With two or more matching accounts the detail line shows the shortened payer account, so
        // the user can tell which one paid. With zero or one account it shows the document-number
        // label instead.
        final String payerAccount = (accountCount > 1) ?
                AccountUtils.shortenNumber(payment.getStringValue("PayerAccount"), false) : numberDateLabel;
        final String receiverOrgName = payment.getStringValue("ReceiverOrgName");
        final double amount = payment.getDoubleValue("Amount");
        final String currCode = payment.getStringValue("CurrCode");
        final String ground = payment.getStringValue("Ground");
        final String strStatus = StatusHelper.getStatusText(payment.status, "SystemFastB2BPay");
        final int colorStatus = StatusHelper.getStatusColor(itemView.getContext(), payment.status);

        binding.detailText.setText(payerAccount);
        binding.subtitleText.setText(ground);

        // A non-zero amount is formatted with a "-" prefix argument and the payment's CurrCode.
        // Zero sets an empty string, which clears any amount left from the row's previous item.
        if (amount != 0D)
            CurrencyUtils.setAmountText(binding.titleText, amount, "-", currCode);
        else
            binding.titleText.setText("");

        binding.footerText.setText(strStatus);
        DrawableTint.setTint(binding.secondIcon.getDrawable(), colorStatus);
        // Copies the footer text's current visibility to the status icon; bind itself never
        // changes that visibility.
        binding.secondIcon.setVisibility(binding.footerText.getVisibility());

        // Non-B2B rows show the receiver name, or the number label when the name is null or empty.
        if (!isB2B) {
            binding.valueText.setText(!TextUtils.isEmpty(receiverOrgName) ? receiverOrgName : numberDateLabel);
        } else {
            binding.labelText.setVisibility(View.GONE);
            // B2B rows hide the label text and prefix the B2B payment-type string. With receiver
            // "Org" and type text "T" the value reads "T - Org"; with no receiver name it reads
            // just "T".
            binding.valueText.setText(!TextUtils.isEmpty(receiverOrgName) ?
                    String.format("%s - %s", ResourceStrings.getString(itemView.getContext(), ResourceIds.typePaymentB2B), receiverOrgName) :
                    ResourceStrings.getString(itemView.getContext(), ResourceIds.typePaymentB2B));
        }

        // The first icon is hidden on every bind, whatever the variant.
        binding.firstIcon.setVisibility(View.GONE);
    }
}
