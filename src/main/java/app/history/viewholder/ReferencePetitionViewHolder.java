/*
 * Binds one history-list row for a reference request. The constructor checks six child views and
 * stores them in an ImageDetailBinding. bind builds a number label, with or without the date
 * depending on numberOnly, and sets the fixed document title, reference type name and status. The
 * status indicator color comes from the status, except for archived items, which use a theme
 * archive color.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.util.ThemeUtils;
import app.ui.binding.ImageDetailBinding;
import views.ViewFinder;

import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class ReferencePetitionViewHolder extends RecyclerView.ViewHolder {
    /**
     * Fixed per holder at construction. It decides on every bind whether the label shows the
     * number alone or the number with the date.
     */
    public final boolean numberOnly;

    public final ImageDetailBinding binding;

    public ReferencePetitionViewHolder(final View view, final boolean numberOnly) {
        super(view);
        this.numberOnly = numberOnly;
        // id follows each lookup, so the final error identifies the first missing view.
        int id = ViewIds.document_type;
        StyledAppCompatTextView documentType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (documentType != null) {
            id = ViewIds.image;
            StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, id);
            if (image != null) {
                id = ViewIds.reference_type;
                StyledAppCompatTextView referenceType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (referenceType != null) {
                    id = ViewIds.status;
                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (status != null) {
                        id = ViewIds.status_indicator;
                        ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                        if (statusIndicator != null) {
                            id = ViewIds.title;
                            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (title != null) {
                                // All six views are kept and the root must be a ConstraintLayout;
                                // 3 is passed as the binding's last argument.
                                binding = new ImageDetailBinding((ConstraintLayout) view, documentType, image,
                                        referenceType, status, statusIndicator, title, 3);
                                return;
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

    public final void bind(final ReferencePetition reference) {
        // The number comes from the "DocumentNumber" string value, not from a documentNumber field
        // as in the other holders.
        final String numberDocumentReference = reference.getStringValue("DocumentNumber");
        final String dateDocumentReference = DateUtils.formatDate(reference.documentDate);

        String numberDateLabel;
        // With numberOnly true the date is formatted but left unused. For example, number "17"
        // gives the numberTmpl text, and with numberOnly false the date template receives both
        // "17" and the formatted date.
        if (numberOnly)
            numberDateLabel = ResourceStrings.formatString(itemView.getContext(), ResourceIds.numberTmpl,
                    numberDocumentReference);
        else
            numberDateLabel = ResourceStrings.formatString(itemView.getContext(),
                    ResourceIds.documentDateNumberTmpl, numberDocumentReference, dateDocumentReference);

        // The title depends only on the context and the "ReferenceRequest" key, so every row of
        // this kind shows the same title.
        final String titleReference = DocumentUtils2.getDocumentFullTitle(itemView.getContext(), "ReferenceRequest");
        final String typeReference = reference.getStringValue("ReferenceTypeName");
        final String strStatus = StatusHelper.getStatusText(reference.status, "ReferenceRequest");

        final int inArchive = reference.getIntValue("InArchive");

        // Only InArchive equal to 1 replaces the status color with the theme's archived color,
        // falling back to the archived color resource. Any other value, such as 0, uses the
        // ordinary status color.
        final int colorStatus = inArchive == 1 ?
                ThemeUtils.resolveColor(itemView.getContext(),
                        ResourceIds.key_archivedDocStatusColor, ColorRes.archived_doc_status_color) :
                StatusHelper.getStatusColor(itemView.getContext(), reference.status);

        binding.detailText.setText(numberDateLabel);
        binding.valueText.setText(strStatus);
        DrawableTint.setTint(binding.secondIcon.getDrawable(), colorStatus);
        binding.titleText.setText(titleReference);
        binding.subtitleText.setText(typeReference);
    }
}
