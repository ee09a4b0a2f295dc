/*
 * Builds and fills one list row for a MarketSbpRequest. The constructor requires seven child views
 * but keeps only four of them, with the root, in a TextCardBinding. bindMarketSbpRequest formats a
 * date-and-number line, an organization line and a status text and color, then sets them on the
 * binding. The organization line comes from the customer found by the request's bank record ID in
 * the shared MBSClient.instance.pushController.bankData, so that object must be reachable whenever
 * a row is bound.
 */
package app.history.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.TextCardBinding;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import app.graphics.DrawableTint;
import views.ViewFinder;

public final class MarketSbpRequestViewHolder extends RecyclerView.ViewHolder {

    public final TextCardBinding binding;

    public MarketSbpRequestViewHolder(View view) {
        super(view);
        // id is set before each lookup so the error path names the first view that is missing.
        int id = ViewIds.date_and_number;
        StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (dateAndNumber != null) {
            id = ViewIds.document_name_label;
            StyledAppCompatTextView documentName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (documentName != null) {
                // document_type_label, image and pick_icon are only required to be present
                id = ViewIds.document_type_label;
                if ((StyledAppCompatTextView) ViewFinder.findChildViewById(view, id) != null) {
                    id = ViewIds.image;
                    if ((StyledImageView) ViewFinder.findChildViewById(view, id) != null) {
                        // The root is cast here, so it must be a ConstraintLayout; pick_icon,
                        // status and status_indicator are looked up after this point.
                        ConstraintLayout layout = (ConstraintLayout) view;
                        id = ViewIds.pick_icon;
                        if ((ImageView) ViewFinder.findChildViewById(view, id) != null) {
                            id = ViewIds.status;
                            StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (status != null) {
                                id = ViewIds.status_indicator;
                                ImageView statusIndicator = (ImageView) ViewFinder.findChildViewById(view, id);
                                if (statusIndicator != null) {
                                    // The trailing 1 is passed to TextCardBinding as given.
                                    this.binding = new TextCardBinding(layout, dateAndNumber, documentName, status,
                                            statusIndicator, 1);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message includes the resource name for id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The local variables are filled in order and written to the binding at the end; all three
     * texts and the tint are set on every call.
     */
    public final void bindMarketSbpRequest(MarketSbpRequest request) {
        String number;
        String type;
        String status;
        int statusColor;
        String paymentDate;


        // The root's context is used for the two templates, while the color lookup below uses
        // itemView's context.
        Context context = this.binding.getRoot().getContext();

        paymentDate = DateUtils.formatDate(request.documentDate);

        // documentNumber and the formatted documentDate fill documentDateNumberTmpl in that order.
        number = ResourceStrings.format(context, ResourceIds.documentDateNumberTmpl, request.documentNumber, paymentDate);

        // The customer is resolved from the shared bank data by the request's
        // customerBankRecordId, and its shortName is read on the next line.
        Customer customer = MBSClient.instance.pushController.bankData.findCustomer(request.customerBankRecordId);
        // shortName is wrapped in an explicit Object[] so it fills the template's varargs as the
        // single argument.
        type = ResourceStrings.format(context, ResourceIds.organizationName, new Object[]{customer.shortName});

        // "FastPaymentSystemStatement" is the key under which StatusHelper looks up this row's
        // status wording.
        status = StatusHelper.getStatusText(request.status, "FastPaymentSystemStatement");
        statusColor = StatusHelper.getStatusColor(itemView.getContext(), request.status);

        binding.subtitleText.setText(number);
        binding.titleText.setText(type);
        binding.valueText.setText(status);

        DrawableTint.setTint(binding.icon.getDrawable(), statusColor);

    }
}
