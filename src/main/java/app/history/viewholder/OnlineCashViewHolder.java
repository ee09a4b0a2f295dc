/*
 * Binds one history-list row for an online cash statement. The constructor verifies the row's
 * child views and keeps four of them in a TextCardBinding. bind writes the formatted number and
 * date, the market name and the status text into the row, then tints the status icon. The holder
 * keeps no state besides the binding, so every bind fully overwrites what the row shows.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.resources.ResourceIds;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.attachment.upload.ResourceStrings;
import app.graphics.DrawableTint;
import app.ui.binding.TextCardBinding;
import views.ViewFinder;

import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class OnlineCashViewHolder extends RecyclerView.ViewHolder {

    /**
     * Built from the date/number label, document name label, status text and status indicator; the
     * other looked-up views are only checked for presence.
     */
    public final TextCardBinding binding;

    public OnlineCashViewHolder(final View view) {
        super(view);
        int id = ViewIds.date_and_number;
        StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (dateAndNumber != null) {
            id = ViewIds.document_name_label;
            StyledAppCompatTextView documentName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (documentName != null) {
                id = ViewIds.document_type_label;
                // The document type label and image are required to exist but are not stored.
                if ((StyledAppCompatTextView) ViewFinder.findChildViewById(view, id) != null) {
                    id = ViewIds.image;
                    if ((StyledImageView) ViewFinder.findChildViewById(view, id) != null) {
                        // The root is cast before the remaining lookups. A non-ConstraintLayout
                        // root therefore throws a ClassCastException even if a later view is also
                        // missing.
                        ConstraintLayout layout = (ConstraintLayout) view;
                        id = ViewIds.pick_icon;
                        // pick_icon is another presence-only check; its view is not passed on.
                        if ((ImageView) ViewFinder.findChildViewById(view, id) != null) {
                            id = ViewIds.status;
                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (status != null) {
                                id = ViewIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                                if (statusIndicator != null) {
                                    binding = new TextCardBinding(layout, dateAndNumber, documentName, status,
                                            statusIndicator, 2);
                                    return;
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

    public final void bind(final OnlineCash online) {
        // Gets the context from the binding root instead of itemView; both formatString and
        // formatDate receive the document's number and date.
        String dateNumberString = ResourceStrings.formatString(binding.getRoot().getContext(),
                ResourceIds.documentDateNumberTmpl, online.documentNumber, DateUtils.formatDate(online.documentDate));

        binding.titleText.setText(dateNumberString);
        // MarketName is read as a string value and set as it is, with no fallback when it is
        // empty.
        binding.subtitleText.setText(online.getStringValue("MarketName"));

        // "OnlineCashStatement" is the document-type key for the status text; the tint color comes
        // from the status alone.
        final String strStatus = StatusHelper.getStatusText(online.status, "OnlineCashStatement");
        final int colorStatus = StatusHelper.getStatusColor(this.itemView.getContext(), online.status);
        binding.valueText.setText(strStatus);
        DrawableTint.setTint(binding.icon.getDrawable(), colorStatus);
    }
}
