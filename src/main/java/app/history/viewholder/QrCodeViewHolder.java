/*
 * Binds a QR-code creation request to a history row. The constructor verifies the required views
 * and builds a HeaderRowBinding. bindQrCode fills in the merchant name, QR name and amount, then
 * sets the fast-payment QR logo. The remaining line shows either a shortened account number or the
 * creation date, depending on how many rouble accounts the request's customer has.
 */
package app.history.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.HeaderRowBinding;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class QrCodeViewHolder extends RecyclerView.ViewHolder {

    public final HeaderRowBinding binding;

    public QrCodeViewHolder(View itemView) {
        super(itemView);
        int viewId = ViewIds.account;
        StyledAppCompatTextView accountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
        if (accountView != null) {
            viewId = ViewIds.amount;
            StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
            if (amountView != null) {
                viewId = ViewIds.guideline;
                // The guideline is only checked for presence and is not kept in the binding.
                if ((Guideline) ViewFinder.findChildViewById(itemView, viewId) != null) {
                    viewId = ViewIds.image;
                    StyledImageView imageView = (StyledImageView) ViewFinder.findChildViewById(itemView, viewId);
                    if (imageView != null) {
                        viewId = ViewIds.qr_name;
                        StyledAppCompatTextView qrNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                        if (qrNameView != null) {
                            viewId = ViewIds.tsp_name;
                            StyledAppCompatTextView tspNameView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                            if (tspNameView != null) {
                                binding = new HeaderRowBinding((ConstraintLayout) itemView, accountView, amountView, imageView,
                                        qrNameView, tspNameView, 1);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and it reports the first missing view by
        // resource name.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void bindQrCode(CreateQRCodePetition payment) {
        String qrName = payment.getStringValue("QrcName");
        String tspName = payment.getStringValue("MerchantName");
        // Falls back to MerchantRegName when MerchantName is null or empty. The caption is set
        // visible on every bind.
        if (TextUtils.isEmpty(tspName)) tspName = payment.getStringValue("MerchantRegName");
        binding.captionText.setText(tspName);
        binding.captionText.setVisibility(View.VISIBLE);
        double qrAmount = payment.getAmount("Amount");
        String currencyCode = payment.getStringValue("CurrCode");
        String accountNumber = payment.getStringValue("Account");

        BankData bankData = MBSClient.instance.pushController.bankData;
        // Counts the request customer's RUR/RUB accounts, further filtered by the given int
        // values. With more than one, the line shows the shortened account number; otherwise it
        // shows the creation timestamp formatted by formatDateOrDash.
        int accountCount = bankData.getFilteredAccounts(payment.customerBankRecordId, new String[]{"RUR", "RUB"}, new int[]{0, 5}, null).size();
        Long timestamp = payment.getLongValue("DateTimeQRCreate");
        String text = accountCount > 1 ? AccountUtils.shortenNumber(accountNumber, false) : DateUtils.formatDateOrDash(timestamp);
        String qrcType = payment.getStringValue("QrcType");

        binding.valueText.setText(qrName);

        // Only QR types "01" and "03" with an amount of exactly zero show the withoutAmount text.
        // For example, type "02" with amount 0 still formats 0 as an amount.
        if (("01".equals(qrcType) || "03".equals(qrcType)) && qrAmount == 0) {
            binding.subtitleText.setText(ResourceStrings.getString(itemView.getContext(), ResourceIds.withoutAmount));
        } else CurrencyUtils.setAmountText(binding.subtitleText, qrAmount, null, currencyCode);

        binding.titleText.setText(text);

        binding.logoView.setImageResource(Drawables.ic_sbp_qr);
    }

}
