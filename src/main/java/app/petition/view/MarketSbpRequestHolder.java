/*
 * Inflates the MarketSbpRequest layout under a ConstraintLayout root, collects its twelve required
 * children into a MultiLayoutBinding, and fills them from a MarketSbpRequest. The constructor's
 * nested lookups stop at the first missing view and throw with its resource name. bindRequest sets
 * the status badge, the date-number line and five texts read straight from the request's string
 * values. The interface getters hand out the actions container and the wrapped main action button
 * from binding fields.
 */
package app.petition.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.attachment.upload.ResourceStrings;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.MultiLayoutBinding;
import app.graphics.DrawableTint;
import details.AcquiringDetailsView;
import views.ViewFinder;

public final class MarketSbpRequestHolder implements AcquiringDetailsView {

    /**
     * Set only when every lookup succeeds. All reads in this class go through its fields, whose
     * names differ from the local names used in the constructor.
     */
    public final MultiLayoutBinding views;

    public MarketSbpRequestHolder(ViewGroup parent) {
        // Inflated detached (attachToRoot false), so the caller is responsible for adding the root
        // to a container.
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.market_sbp_request_view_layout, parent, false);
        // Все дочерние представления обязательны; при отсутствии любого из них — исключение
        int id = ViewIds.actions_container;
        // id is reassigned before each of the twelve lookups, so on failure it names the missing
        // view. Casts run before the null checks, so a wrong view type throws ClassCastException
        // instead.
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
        if (actionsContainer != null) {
            id = ViewIds.date_and_number;
            StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (dateAndNumber != null) {
                id = ViewIds.details_container;
                LinearLayout detailsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                if (detailsContainer != null) {
                    id = ViewIds.divider;
                    StyledView divider = (StyledView) ViewFinder.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = ViewIds.document_name_label;
                        StyledAppCompatTextView documentNameLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                        if (documentNameLabel != null) {
                            id = ViewIds.email;
                            StyledAppCompatTextView email = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                            if (email != null) {
                                id = ViewIds.fullName;
                                StyledAppCompatTextView fullName = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                        id);
                                if (fullName != null) {
                                    id = ViewIds.mainActionBtn;
                                    // Fetched as a plain View and wrapped with
                                    // CompatWrapper.fromView; the button type is checked only when
                                    // getMainActionButton casts the target.
                                    View mainActionView = ViewFinder.findChildViewById(rootView, id);
                                    if (mainActionView != null) {
                                        CompatWrapper mainActionBtn = CompatWrapper.fromView(mainActionView);
                                        id = ViewIds.organization_address;
                                        StyledAppCompatTextView organizationAddress = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                                id);
                                        if (organizationAddress != null) {
                                            id = ViewIds.organizationName;
                                            StyledAppCompatTextView organizationName = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                                    id);
                                            if (organizationName != null) {
                                                id = ViewIds.phone;
                                                StyledAppCompatTextView phone = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                                        id);
                                                if (phone != null) {
                                                    id = ViewIds.status;
                                                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                                            id);
                                                    if (status != null) {
                                                        // The root is cast to ConstraintLayout, so the
                                                        // layout's top element must be one.
                                                        this.views = new MultiLayoutBinding((ConstraintLayout) rootView,
                                                                actionsContainer, dateAndNumber, detailsContainer, divider,
                                                                documentNameLabel, email, fullName, mainActionBtn,
                                                                organizationAddress, organizationName, phone, status);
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
        // Reached only when a lookup returned null: if email is missing, id equals ViewIds.email
        // and the message ends with its resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public LinearLayout getActionsContainer() {
        // The action container is read from the binding field container, and the cast requires it to
        // hold a LinearLayout.
        return (LinearLayout) views.container;
    }

    @Override
    public Button getMainActionButton() {
        // The binding field contentView must hold a CompatWrapper, and its target is then cast to
        // StyledGradientButton.
        CompatWrapper wrapper = (CompatWrapper) views.contentView;
        return (StyledGradientButton) wrapper.target;
    }

    /**
     * Only calls setText and a tint on existing views, so calling it again replaces the shown
     * values rather than adding rows.
     */
    public final void bindRequest(MarketSbpRequest details) {
        // The context is taken from the binding field footer, which must be a ConstraintLayout for
        // this cast.
        final Context context = ((ConstraintLayout) views.footer).getContext();
        // The status label is looked up with the fixed type FastPaymentSystemStatement, not with a
        // type read from the request.
        final String statusLabel = StatusHelper.getStatusLabel(details.status, "FastPaymentSystemStatement");
        final int statusBackground = StatusHelper.getDocStatusBackground(context, details.status);
        final int statusTextColor = StatusHelper.getDocDefaultTextColor(context);

        // Fills the shared date-number template from the request's documentNumber field and its
        // document date.
        final String dateNumber = ResourceStrings.getFormattedString(
                context,
                ResourceIds.documentDateNumberTmpl,
                details.documentNumber,
                DateUtils.formatDateOrDash(details.documentDate)
        );

        ((StyledAppCompatTextView) views.badgeView).setText(statusLabel);
        // The status colour is applied as a tint on the badge's existing background drawable
        // rather than as a new background.
        DrawableTint.setTint(((StyledAppCompatTextView) views.badgeView).getBackground(), statusBackground);
        ((StyledAppCompatTextView) views.badgeView).setTextColor(statusTextColor);

        ((StyledAppCompatTextView) views.caption).setText(dateNumber);
        ((StyledAppCompatTextView) views.progressView).setText(details.getStringValue("OrgName"));
        ((StyledAppCompatTextView) views.buttonView).setText(details.getStringValue("OrgLegalAddress"));
        ((StyledAppCompatTextView) views.subtitleView).setText(details.getStringValue("EmailOfficials"));
        ((StyledAppCompatTextView) views.actionView).setText(details.getStringValue("SenderOfficials"));
        ((StyledAppCompatTextView) views.extraView).setText(details.getStringValue("PhoneOfficials"));
    }
}
