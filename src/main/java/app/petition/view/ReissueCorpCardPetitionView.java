/*
 * Inflates the corporate card reissue petition layout, requires each child view it looks up to be
 * present, and keeps them in a PaymentDetailsBinding. bindPetition then writes the petition's
 * title, status chip, number and date, account, card label, embossed name and reissue reason into
 * those views. The reason description is shown only when AnotherReason equals 1. The constructor
 * must finish before bindPetition or the accessors run, because they all read the binding it sets.
 */
package app.petition.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.structures.ReissueCorpCardPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.PaymentDetailsBinding;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.document.actions.DateUtils;
import app.attachment.upload.ResourceStrings;
import app.history.viewholder.CorpCardViewHolder;
import app.graphics.DrawableTint;
import views.ViewFinder;
import details.AcquiringDetailsView;

/**
 * Detail view for a corporate card reissue petition; it exposes its actions container and main
 * button through AcquiringDetailsView.
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public final class ReissueCorpCardPetitionView implements AcquiringDetailsView {

    // Assigned only at the end of a fully successful lookup chain in the constructor; the field
    // names in PaymentDetailsBinding do not match the views they hold, so follow the uses in
    // bindPetition.
    public final PaymentDetailsBinding binding;

    // The root is inflated with attachToRoot false, so the caller must attach it. A missing child
    // view ends construction with a NullPointerException that names the view.
    public ReissueCorpCardPetitionView(ViewGroup parentView) {
        Context context = parentView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(LayoutIds.reissue_corp_card_petition_view_layout, parentView, false);

        // Updated before every lookup, so after a failed lookup it still holds the id of the
        // missing view.
        int id;
        {
            id = ViewIds.actions_container;
            LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(root, id);
            if (actionsContainer != null) {
                id = ViewIds.cardAccount;
                StyledAppCompatTextView cardAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                if (cardAccount != null) {
                    id = ViewIds.cardType;
                    StyledAppCompatTextView cardType = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                    if (cardType != null) {
                        id = ViewIds.date_and_number;
                        StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                        if (dateAndNumber != null) {
                            id = ViewIds.divider;
                            StyledView divider = (StyledView) ViewFinder.findChildViewById(root, id);
                            if (divider != null) {
                                id = ViewIds.embossedName;
                                StyledAppCompatTextView embossedName = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                if (embossedName != null) {
                                    id = ViewIds.mainActionBtn;
                                    View mainActionBtn = ViewFinder.findChildViewById(root, id);
                                    if (mainActionBtn != null) {
                                        // The button goes into the binding wrapped in a
                                        // CompatWrapper; getMainActionButton unwraps its target.
                                        CompatWrapper mainActionBtnBinding = new CompatWrapper(22, (StyledGradientButton) mainActionBtn);
                                        id = ViewIds.reasonDescription;
                                        StyledAppCompatTextView reasonDescription = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                        if (reasonDescription != null) {
                                            id = ViewIds.reasonDescriptionLabel;
                                            StyledAppCompatTextView reasonDescriptionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                            if (reasonDescriptionLabel != null) {
                                                id = ViewIds.reissue_details;
                                                LinearLayout reissueDetails = (LinearLayout) ViewFinder.findChildViewById(root, id);
                                                if (reissueDetails != null) {
                                                    id = ViewIds.reissue_details_header;
                                                    StyledAppCompatTextView reissueDetailsHeader = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                    if (reissueDetailsHeader != null) {
                                                        id = ViewIds.reissueReason;
                                                        StyledAppCompatTextView reissueReason = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                        if (reissueReason != null) {
                                                            id = ViewIds.status;
                                                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                            if (status != null) {
                                                                id = ViewIds.title;
                                                                StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(root, id);
                                                                if (title != null) {
                                                                    binding = new PaymentDetailsBinding(
                                                                        (ConstraintLayout) root, actionsContainer, cardAccount, cardType, dateAndNumber,
                                                                        embossedName, mainActionBtnBinding, reasonDescription, reasonDescriptionLabel, reissueDetails,
                                                                        reissueDetailsHeader, reissueReason, status, title
                                                                    );
                                                                    // Returning here skips the exception below, which is
                                                                    // reached only when some lookup returned null.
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
                            }
                        }
                    }
                }
            }
            // For example, if the embossedName view is absent, id is still ViewIds.embossedName,
            // and its resource name ends the exception message.
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }

    @Override
    public LinearLayout getActionsContainer() {
        return binding.topRow;
    }

    @Override
    public Button getMainActionButton() {
        // Reaches the button through the CompatWrapper that the constructor stored in
        // binding.extraView.
        StyledGradientButton mainActionBtn = (StyledGradientButton) ((CompatWrapper) binding.extraView).target;
        return mainActionBtn;
    }

    // Writes each petition value into its view; unlike the reference petition view, this one has
    // no archived-status branch and no empty-value row hiding apart from the reason description.
    public void bindPetition(final ReissueCorpCardPetition petition) {
        PaymentDetailsBinding b = binding;
        Context context = b.getLayout().getContext();

        // title
        String title = DocumentUtils2.getDocumentFullTitle(context, "CorpCardReissue");

        // status
        String statusText = StatusHelper.getStatusLabel(petition.status, "CorpCardReissue");
        // The status background always comes from StatusHelper for the petition's status code.
        int statusBgColor = StatusHelper.getDocStatusBackground(context, petition.status);
        int statusTextColor = StatusHelper.getDocDefaultTextColor(context);

        // detail 1
        Object[] detail1Args = {petition.getStringValue("DocumentNumber"), DateUtils.formatDateOrDash(petition.documentDate)};
        String detail1 = ResourceStrings.format(context, ResourceIds.documentDateNumberTmpl, detail1Args);

        // account number
        String account = petition.getStringValue("Account");

        // detail 2
        String cardTypeName = petition.getStringValue("CardTypeName");
        String cardNumber = petition.getStringValue("CardNumber");
        // The card type name and card number are combined into one label by
        // CorpCardViewHolder.formatCardLabel.
        String detail2 = CorpCardViewHolder.formatCardLabel(cardTypeName, cardNumber);

        // card embossed name
        String embossedName = petition.getStringValue("CardEmbossedName");

        // reissue reason
        String reissueReason = petition.getStringValue("ReasonText");
        // Only the exact value 1 counts as another reason; any other value hides the description
        // views.
        boolean anotherReason = petition.getIntValue("AnotherReason") == 1;

        // reissue reason description
        String reasonDescription = petition.getStringValue("ReasonFullText");

        // noteText holds the title; captionText, titleText, subtitleText and detailText then
        // receive the number-and-date line, the account, the card label and the embossed name.
        b.noteText.setText(title);

        {
            // The status chip is stored in the binding's divider field, so it needs this cast to a
            // text view.
            StyledAppCompatTextView statusLabel = (StyledAppCompatTextView) b.divider;
            statusLabel.setText(statusText);
            // Tints the chip's existing background drawable with the status color instead of
            // replacing it.
            DrawableTint.setTint(statusLabel.getBackground(), statusBgColor);
            statusLabel.setTextColor(statusTextColor);
        }

        b.captionText.setText(detail1);
        b.titleText.setText(account);
        b.subtitleText.setText(detail2);
        b.detailText.setText(embossedName);

        // fourthValue holds the reissue reason text.
        b.fourthValue.setText(reissueReason);

        // When AnotherReason is 1 the full reason text goes into firstValue; the visibility of
        // firstValue and secondValue is not changed on this path.
        if (anotherReason) {
            b.firstValue.setText(reasonDescription);
        } else {
            // secondValue and firstValue are hidden together, so neither the description nor the
            // view paired with it is left showing.
            b.secondValue.setVisibility(View.GONE);
            b.firstValue.setVisibility(View.GONE);
        }
    }

}
