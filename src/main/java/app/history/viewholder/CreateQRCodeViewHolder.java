/*
 * Binds one history-list row for a C2B QR-code request. The constructor checks and collects the
 * row's child views into an ImageTextBinding. bind then writes a CreateQRCodePetition into them:
 * number and date, QR type label, status text, tinted status icon and amount. The layout is the
 * same as in the B2B QR row; the differences are the binding's last constructor argument, the
 * QrcType value tested, the status key, how the amount is read and the date shown in the subtitle.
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
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.ui.binding.ImageTextBinding;
import views.ViewFinder;

import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class CreateQRCodeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Filled once by the constructor and reused by every bind call; bind never looks views up
     * again.
     */
    public final ImageTextBinding binding;

    public CreateQRCodeViewHolder(final View view) {
        super(view);
        // Each lookup overwrites id before it is checked, so the exception below reports the first
        // view that is missing.
        int id = ViewIds.amount;
        StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (amount != null) {
            id = ViewIds.doc_number;
            StyledAppCompatTextView docNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (docNumber != null) {
                id = ViewIds.document_type_label;
                // These three views are required in the layout but are not passed to the binding.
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
                                        // This binding gets 1 as its last argument, where the B2B
                                        // holder passes 0. The root must be a ConstraintLayout or
                                        // the cast throws.
                                        binding = new ImageTextBinding((ConstraintLayout) view, amount, docNumber,
                                                status, statusIndicator, typeLabel, 1);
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

    public final void bind(final CreateQRCodePetition creatQRCodePetition) {
        // Uses the number-and-date template, so the subtitle shows the document date as well,
        // unlike the B2B row, which shows the number alone.
        final String numberDateDocument = ResourceStrings.formatString(itemView.getContext(),
                ResourceIds.documentDateNumberTmpl, creatQRCodePetition.documentNumber,
                DateUtils.formatDate(creatQRCodePetition.documentDate));

        // A QrcType of exactly "02" selects the single C2B label. Anything else, null included,
        // selects the multi C2B label.
        final String qrcodeType = "02".equals(creatQRCodePetition.getStringValue("QrcType")) ?
                ResourceStrings.getString(itemView.getContext(), ResourceIds.qrSingleC2B) :
                ResourceStrings.getString(itemView.getContext(), ResourceIds.qrMultiC2B);

        final String strStatus = StatusHelper.getStatusText(creatQRCodePetition.status, "SystemFastPayQR");
        final int colorStatus = StatusHelper.getStatusColor(itemView.getContext(), creatQRCodePetition.status);
        // Reads the amount through getAmount, where the B2B holder uses getDouble on the same
        // "Amount" key.
        final double amount = creatQRCodePetition.getAmount("Amount");
        final String currCode = creatQRCodePetition.getStringValue("CurrCode");

        binding.subtitleText.setText(numberDateDocument);
        binding.captionText.setText(qrcodeType);
        binding.valueText.setText(strStatus);
        DrawableTint.setTint(binding.icon.getDrawable(), colorStatus);

        // An exact zero shows the no-amount text. Otherwise CurrencyUtils formats the amount with
        // CurrCode and a null third argument.
        if (amount == 0D)
            binding.titleText.setText(ResourceStrings.getString(itemView.getContext(), ResourceIds.withoutAmount));
        else
            CurrencyUtils.setAmountText(binding.titleText, amount, null, currCode);
    }
}
