/*
 * Builds and fills one list row for a one-time service document. The constructor finds six child
 * views and stores them with the root in an ImageDetailBinding. bindOneTimeService picks the
 * status color from either an archive flag or the status, formats the date-and-number line, the
 * title and the service type name, and sets them all on the binding. Only the color depends on the
 * archive flag; the status text is the same either way.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.ImageDetailBinding;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import app.graphics.DrawableTint;
import app.util.ThemeUtils;
import views.ViewFinder;

public final class OneTimeServiceViewHolder extends RecyclerView.ViewHolder {

    public final ImageDetailBinding binding;

    public OneTimeServiceViewHolder(View view) {
        super(view);
        // id tracks the view being looked up, so the failure path below reports the first missing
        // one.
        int id = ViewIds.document_type;
        StyledAppCompatTextView documentType = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (documentType != null) {
            id = ViewIds.image;
            StyledImageView image = (StyledImageView) ViewFinder.findChildViewById(view, id);
            if (image != null) {
                id = ViewIds.service_description;
                StyledAppCompatTextView serviceDescription = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (serviceDescription != null) {
                    id = ViewIds.status;
                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (status != null) {
                        id = ViewIds.status_indicator;
                        ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                        if (statusIndicator != null) {
                            id = ViewIds.title;
                            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (title != null) {
                                // The root must be a ConstraintLayout; the trailing 2 is passed to
                                // ImageDetailBinding as given.
                                this.binding = new ImageDetailBinding((ConstraintLayout) view, documentType, image,
                                        serviceDescription, status, statusIndicator, title, 2);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Every text and the tint are set on each call, so a recycled row shows only this service.
     */
    public final void bindOneTimeService(OneTimeService service) {
        String statusText = StatusHelper.getStatusText(service.status, "OneTimeService");
        // Only the value 1 selects the archive color; any other value returned for InArchive, such
        // as 0, uses the status color.
        int inArchive = service.getIntValue("InArchive");
        // For archived items the color comes from the theme key key_archivedDocStatusColor, with
        // ColorRes.archived_doc_status_color passed to ThemeUtils.resolveColor as its third
        // argument.
        int statusColor =
             inArchive == 1 ? ThemeUtils.resolveColor(this.itemView.getContext(), ResourceIds.key_archivedDocStatusColor,
                    ColorRes.archived_doc_status_color) :
                StatusHelper.getStatusColor(this.itemView.getContext(), service.status);

        // The number comes from the field map, while the date uses service.documentDate.
        String dateNumber = ResourceStrings.format(this.itemView.getContext(), ResourceIds.documentDateNumberTmpl, service.getStringValue("DocumentNumber"), DateUtils.formatDate(service.documentDate));
        // "OneTimeService" is also the key for the status wording, so the title and the status
        // refer to the same document type.
        String title = DocumentUtils2.getDocumentFullTitle(this.itemView.getContext(), "OneTimeService");
        String subtitle = service.getStringValue("OneTimeServiceTypeName");

        this.binding.detailText.setText(dateNumber);
        this.binding.valueText.setText(statusText);
        // Both the archive color and the status color end up on this drawable, while the status
        // text in valueText does not change with the archive flag.
        DrawableTint.setTint(binding.secondIcon.getDrawable(), statusColor);

        this.binding.titleText.setText(title);
        this.binding.subtitleText.setText(subtitle);

    }
}
