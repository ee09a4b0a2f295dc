/*
 * Binds one fast-payment document to a history row whose layout depends on a flag fixed per
 * holder. The constructor checks that each required child view is present, builds an
 * IconTextRowBinding and stores showRecipient. bindPayment reads the document's named fields and
 * uses the flag to decide where the recipient id and the PAM go. It then writes the amount and
 * status, tints the indicator, and shows a selection mark unless told to hide it.
 */
package app.history.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.DrawableLoader;
import app.lifecycle.Constants2;

import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.attachment.upload.ResourceStrings;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.IconTextRowBinding;
import app.graphics.DrawableTint;
import views.ViewFinder;

import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class PaymentViewHolder extends RecyclerView.ViewHolder {

    /**
     * When true, the footer shows the recipient id and the main text joins a type title with the
     * PAM. When false, the recipient id becomes the main text, the PAM goes to the footer and a
     * separate type label is shown.
     */
    public final boolean showRecipient;
    public final IconTextRowBinding binding;

    public PaymentViewHolder(View itemView, boolean showRecipient) {
        super(itemView);
        int viewId = ViewIds.amount;
        StyledAppCompatTextView amountView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
        if (amountView != null) {
            viewId = ViewIds.ground;
            StyledAppCompatTextView groundView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
            if (groundView != null) {
                viewId = ViewIds.image;
                // The image view is only checked for presence; it is not passed to the binding.
                if ((StyledImageView) ViewFinder.findChildViewById(itemView, viewId) != null) {
                    ConstraintLayout layout = (ConstraintLayout) itemView;
                    viewId = ViewIds.operation_type;
                    StyledAppCompatTextView operationTypeView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                    if (operationTypeView != null) {
                        viewId = ViewIds.phone_number;
                        StyledAppCompatTextView phoneNumberView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                        if (phoneNumberView != null) {
                            viewId = ViewIds.pick_icon;
                            ImageView pickIcon = (ImageView) ViewFinder.findChildViewById(itemView, viewId);
                            if (pickIcon != null) {
                                viewId = ViewIds.status;
                                StyledAppCompatTextView statusView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                                if (statusView != null) {
                                    viewId = ViewIds.status_indicator;
                                    ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(itemView, viewId);
                                    if (statusIndicator != null) {
                                        viewId = ViewIds.title;
                                        StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(itemView, viewId);
                                        if (titleView != null) {
                                            binding = new IconTextRowBinding(layout, amountView, groundView, operationTypeView, phoneNumberView,
                                                    pickIcon, statusView, statusIndicator, titleView, 1);
                                            this.showRecipient = showRecipient;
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
        // Reached only when a lookup returned null, and it reports the first missing view by
        // resource name.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void bindPayment(SbpPayment payment, boolean hideCheckbox, boolean selected) {
        String recipientPam = payment.getStringValue("ReceiverPAM");
        // The recipient id is passed through phone normalization before it is shown anywhere.
        String recipientId = DocumentUtils2.normalizePhone(payment.getStringValue("ReceiverID"));
        double amount = payment.getAmountDouble("Amount");
        String currencyCode = payment.getStringValue("CurrCode");
        String groundTitle = payment.getStringValue("Ground");

        // Only this exact document type selects the refund titles; every other type uses the
        // payment or B2C titles.
        boolean isRefund = "SystemFastPayBack".equals(payment.getDocumentType());

        String statusText = StatusHelper.getStatusLabel(payment.status, payment.getDocumentType());
        int color = StatusHelper.getDocStatusBackground(itemView.getContext(), payment.status);

        binding.footerText.setText(showRecipient ? recipientId : recipientPam);

        if (showRecipient) {
            int titleRes = isRefund ? ResourceIds.refundB2C : ResourceIds.typePaymentB2C;
            String title = ResourceStrings.getString(itemView.getContext(), titleRes);
            // For example, title "X" with PAM "Shop" gives "X - Shop", while a null or empty PAM
            // leaves just "X". The label view is hidden in this mode because the type already
            // appears in the main text.
            String text = TextUtils.isEmpty(recipientPam) ? title : String.format("%s - %s", title, recipientPam);
            binding.valueText.setText(text);
            binding.labelText.setVisibility(View.GONE);
        } else {
            binding.valueText.setText(recipientId);
            binding.labelText.setVisibility(View.VISIBLE);

            int labelRes = isRefund ? ResourceIds.refundB2C : ResourceIds.typeB2C;
            String label = ResourceStrings.getString(itemView.getContext(), labelRes);
            binding.labelText.setText(label);
        }

        binding.subtitleText.setText(groundTitle);

        // Writes the amount with the fixed "-" argument and the document's currency code, whereas
        // the QR row passes null in that position.
        CurrencyUtils.setAmountText(binding.titleText, amount, "-", currencyCode);

        binding.detailText.setText(statusText);
        DrawableTint.tintDrawable(binding.secondIcon.getDrawable(), color);

        // The indicator copies the status text's current visibility, so the two appear or
        // disappear together.
        binding.secondIcon.setVisibility(binding.detailText.getVisibility());

        // hideCheckbox hides the selection mark entirely. Otherwise selected picks the check
        // drawable and false picks the ring, and visibility is set back to VISIBLE in case a
        // recycled holder had it hidden.
        if (hideCheckbox) {
            binding.firstIcon.setVisibility(View.GONE);
        } else {
            int iconId = selected ? Drawables.ic_item_check : Drawables.ic_ring;
            // static field read ahead of loading the drawable
            Object lock = Constants2.LOCK;
            binding.firstIcon.setImageDrawable(DrawableLoader.load(binding.root.getContext(), iconId));
            binding.firstIcon.setVisibility(View.VISIBLE);
        }
    }

}
