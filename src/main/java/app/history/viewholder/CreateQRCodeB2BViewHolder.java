/*
 * Binds one history-list row for a B2B QR-code request. The constructor looks up the row's child
 * views once and wraps them in an ImageTextBinding. bind then fills those views from a
 * CreateQRCodeB2BPetition each time the row is shown. bind writes only through the binding, so it
 * can run only on a holder whose constructor finished. A missing required child view stops
 * construction with a NullPointerException that names that view.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.ui.binding.ImageTextBinding;
import views.ViewFinder;

import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class CreateQRCodeB2BViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds the views kept by the constructor. Every write in bind goes through it, so a layout
     * change must keep the same IDs and view types.
     */
    public final ImageTextBinding binding;

    public CreateQRCodeB2BViewHolder(final View view) {
        super(view);
        // id always holds the ID of the latest lookup. When a check fails, the error at the end
        // therefore names the first missing view in this order.
        int id = ViewIds.amount;
        StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (amount != null) {
            id = ViewIds.doc_number;
            StyledAppCompatTextView docNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (docNumber != null) {
                id = ViewIds.document_type_label;
                // The document type label, guideline and image must be present, but only their
                // existence is checked; none of them is kept.
                if ((StyledAppCompatTextView) ViewFinder.findChildViewById(view, id) != null) {
                    id = ViewIds.guideline;
                    if ((Guideline) ViewFinder.findChildViewById(view, id) != null) {
                        id = ViewIds.image;
                        if ((StyledImageView) ViewFinder.findChildViewById(view, id) != null) {
                            id = ViewIds.status;
                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (status != null) {
                                id = ViewIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                                if (statusIndicator != null) {
                                    id = ViewIds.type_label;
                                    StyledAppCompatTextView typeLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                    if (typeLabel != null) {
                                        // The root view itself is cast to ConstraintLayout. A
                                        // layout with any other root type fails here with a
                                        // ClassCastException instead of the missing-view error.
                                        binding = new ImageTextBinding((ConstraintLayout) view, amount, docNumber,
                                                status, statusIndicator, typeLabel, 0);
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
        // Reached only when some lookup returned null. getResourceName turns the numeric id into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void bind(final CreateQRCodeB2BPetition creatQRCodePetition) {
        final String numberDocument = ResourceStrings.formatString(itemView.getContext(), ResourceIds.numberTmpl,
                creatQRCodePetition.documentNumber);

        // Only a QrcType of exactly "04" picks the single-QR label. Any other value, including a
        // missing one, gets the multi-QR label, because the constant is the receiver of equals and
        // cannot throw on null.
        final String qrcodeType = "04".equals(creatQRCodePetition.getStringValue("QrcType")) ?
                ResourceStrings.getString(itemView.getContext(), ResourceIds.qrSingleB2B) :
                ResourceStrings.getString(itemView.getContext(), ResourceIds.qrMultiB2B);

        // The status text is looked up with this document-type key, while the color depends on the
        // status alone.
        final String strStatus = StatusHelper.getStatusText(creatQRCodePetition.status, "SystemFastPayB2BQR");
        final int colorStatus = StatusHelper.getStatusColor(itemView.getContext(), creatQRCodePetition.status);
        final double amount = creatQRCodePetition.getDouble("Amount");
        final String currCode = creatQRCodePetition.getStringValue("CurrCode");

        binding.subtitleText.setText(numberDocument);
        binding.captionText.setText(qrcodeType);
        binding.valueText.setText(strStatus);
        // Tints the icon's current drawable, so the color follows the row's status on every
        // rebind.
        DrawableTint.setTint(binding.icon.getDrawable(), colorStatus);

        // An amount of exactly zero shows the no-amount string instead of a formatted 0. Any other
        // value, for example 1500.0, is formatted with the petition's CurrCode, with null as the
        // third argument.
        if (amount == 0D)
            binding.titleText.setText(ResourceStrings.getString(itemView.getContext(), ResourceIds.withoutAmount));
        else
            CurrencyUtils.setAmountText(binding.titleText, amount, null, currCode);
    }
}
