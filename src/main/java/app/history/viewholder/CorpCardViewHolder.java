/*
 * Holds one list row for a corporate card petition. The constructor resolves six child views and
 * wraps them with the root in an ImageDetailBinding. bind derives a status label and colour, the
 * document number, the document title and a card label, writes each into its slot in the binding,
 * and tints the status icon. formatCardLabel is static, so it can be called without a holder.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.resources.ViewIds;
import app.ui.binding.ImageDetailBinding;
import views.ViewFinder;

public final class CorpCardViewHolder extends RecyclerView.ViewHolder {

	public final ImageDetailBinding binding;

	/**
	 * Each lookup must succeed before the next one runs; viewId is updated ahead of every lookup
	 * so the exception below names the first view that is absent.
	 */
	public CorpCardViewHolder(View view) {
        super(view);
        int viewId = ViewIds.card_type;
        View resultView = ViewFinder.findChildViewById(view, viewId);
        if (resultView != null) {
            StyledAppCompatTextView cardTypeText = (StyledAppCompatTextView)resultView;
            viewId = ViewIds.document_type_label;
            resultView = ViewFinder.findChildViewById(view, viewId);
            if (resultView != null) {
                StyledAppCompatTextView documentTypeLabel = (StyledAppCompatTextView)resultView;
                viewId = ViewIds.image;
                resultView = ViewFinder.findChildViewById(view, viewId);
                if (resultView != null) {
                    StyledImageView image = (StyledImageView)resultView;
                    viewId = ViewIds.number;
                    resultView = ViewFinder.findChildViewById(view, viewId);
                    if (resultView != null) {
                        StyledAppCompatTextView cardNumberText = (StyledAppCompatTextView)resultView;
                        viewId = ViewIds.status;
                        resultView = ViewFinder.findChildViewById(view, viewId);
                        if (resultView != null) {
                            StyledAppCompatTextView statusText = (StyledAppCompatTextView)resultView;
                            viewId = ViewIds.status_indicator;
                            resultView = ViewFinder.findChildViewById(view, viewId);
                            if (resultView != null) {
                                ImageView statusIndicator = (ImageView)resultView;

                                this.binding = new ImageDetailBinding(
                                        (ConstraintLayout)view,
                                        cardTypeText,
                                        documentTypeLabel,
                                        image,
                                        cardNumberText,
                                        statusText,
                                        statusIndicator,
                                        0);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Only reached after a null lookup; getResourceName turns the failing id into its resource
        // name for the message.
        String viewIdName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(viewIdName));
    }

    /**
     * Joins the card type and the masked card number with one space. String.format prints a null
     * argument as "null", so a missing type shows up literally in the label.
     */
    public static String formatCardLabel(String cardType, String cardNumber) {
        return String.format("%s %s", cardType, DocumentUtils2.maskLastFourDigits(cardNumber));
    }

    public final void bind(CorpCardPetition petition) {
        String status = StatusHelper.getStatusLabel(
                petition.status,
                petition.getDocumentType());

        int typeBackground = StatusHelper.getDocStatusBackground(
                this.itemView.getContext(),
                petition.status);

        // The document number is shown on its own line, separate from the card label built below.
        String cardNumber = petition.getStringValue("DocumentNumber");
        String documentTypeLabel = DocumentUtils2.getDocumentFullTitle(this.itemView.getContext(), petition.getDocumentType());
        String cardType = petition.getStringValue("CardTypeName");
        // a new card has no number yet, so only its type is shown
        String cardLabel = "CorpCardNew".equals(petition.getDocumentType()) ?
                cardType :
                formatCardLabel(cardType, petition.getStringValue("CardNumber"));

        // Slot mapping used here: document number goes into the value text, the document title
        // into the subtitle, the card label into the title, and the status into the detail text.
        ImageDetailBinding binding = this.binding;
        binding.valueText.setText(cardNumber);
        binding.subtitleText.setText(documentTypeLabel);
        binding.titleText.setText(cardLabel);
        binding.detailText.setText(status);
        // The status colour tints the second icon's drawable, not a background.
        DrawableTint.applyTint(binding.secondIcon.getDrawable(), typeBackground);
    }
	
	
}
