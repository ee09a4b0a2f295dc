/*
 * Holds one list row for an acquiring document and fills it in. The constructor resolves the row's
 * child views and packs them into a RowBinding. bind then writes the status-type label, the number
 * and date line, and the status text, and tints the status indicator with the status colour. The
 * status type is fixed when the holder is created, so every row bound through one holder shows the
 * same label.
 */
package app.history.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import views.ViewFinder;

/**
 * Must be built before bind is called, because bind reads only the views stored in the binding.
 */
public final class AcquiringViewHolder extends RecyclerView.ViewHolder {

    /**
     * String resource id that bind resolves into the document type label, whatever the bound
     * document contains.
     */
    public final int statusType;

	public final app.ui.list.RowBinding binding;

    /**
     * Looks up each required child view in turn and stops at the first null. viewId always holds
     * the id of the most recent lookup, so the error thrown after the nested checks names exactly
     * the view that was missing. A child of the wrong type fails its cast with ClassCastException
     * instead.
     */
    public AcquiringViewHolder(View view, int statusType) {
        super(view);

        this.statusType = statusType;
        int viewId = ViewIds.date_and_number;
        View resultView = ViewFinder.findChildViewById(view, viewId);

        if (resultView != null) {
            StyledAppCompatTextView dateAndNumberText = (StyledAppCompatTextView)resultView;
            viewId = ViewIds.document_type_label;
            resultView = ViewFinder.findChildViewById(view, viewId);
            if (resultView != null) {
                StyledAppCompatTextView document_type_label = (StyledAppCompatTextView)resultView;
                viewId = ViewIds.image;
                resultView = ViewFinder.findChildViewById(view, viewId);
                if (resultView != null) {
                    StyledImageView image = (StyledImageView)resultView;

                    // The root is passed to RowBinding twice, once as the root slot and once as a
                    // separate slot.
                    ConstraintLayout root = (ConstraintLayout)view;
                    viewId = ViewIds.pick_icon;
                    resultView = ViewFinder.findChildViewById(view, viewId);

                    if (resultView != null) {
                        ImageView pickIcon = (ImageView)resultView;
                        viewId = ViewIds.status;

                        resultView = ViewFinder.findChildViewById(view, viewId);
                        if (resultView != null) {
                            StyledAppCompatTextView statusText = (StyledAppCompatTextView)resultView;
                            viewId = ViewIds.status_indicator;
                            resultView = ViewFinder.findChildViewById(view, viewId);
                            if (resultView != null) {
                                ImageView statusIndicator = (ImageView)resultView;

                                this.binding = new app.ui.list.RowBinding(
                                        root,
                                        dateAndNumberText,
                                        document_type_label,
                                        image,
                                        root,
                                        pickIcon,
                                        statusText,
                                        statusIndicator,
                                        1);

                                return;
                            }
                        }
                    }
                }
            }
        }

            // Reached only when one lookup returned null, because every successful path returns
            // right after the binding is built.
            String viewIdName = view.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(viewIdName));
    }

    public final void bind(Acquiring acquiring) {
        // Each text view is read back from the binding and cast to its concrete type before text
        // is set on it.
        app.ui.list.RowBinding binding = this.binding;
        android.view.View view = (android.view.View) binding.x;
        Context context = view.getContext();
        StyledAppCompatTextView documentTypeLabel = (StyledAppCompatTextView)binding.z;
        String label = ResourceStrings.getString(context, this.statusType);
        documentTypeLabel.setText(label);

        // The template gets the document number first and then the formatted date;
        // formatDateOrDash is passed the raw date value so that a missing date still produces
        // text.
        String dateAndNumber = ResourceStrings.format(
                context,
                ResourceIds.documentDateNumberTmpl,
                new Object[]{acquiring.documentNumber, DateUtils.formatDateOrDash(acquiring.documentDate)});
        StyledAppCompatTextView dateAndNumberText = (StyledAppCompatTextView)binding.y;
        dateAndNumberText.setText(dateAndNumber);

        String fullTitle = StatusHelper.getStatusLabel(acquiring.status, acquiring.getDocumentType());
        // The status colour comes from the item view's context while the label uses the bound
        // view's context; both come from the same row.
        int docStatusBackground = StatusHelper.getDocStatusBackground(this.itemView.getContext(), acquiring.status);
        StyledAppCompatTextView statusText = (StyledAppCompatTextView)binding.D;
        statusText.setText(fullTitle);

        ImageView statusIndicator = (ImageView)binding.E;
        Drawable drawable = statusIndicator.getDrawable();
        // Tints the indicator's current drawable in place, so the colour follows the status of the
        // document bound most recently.
        DrawableTint.applyTint(drawable, docStatusBackground);
    }
	
}
