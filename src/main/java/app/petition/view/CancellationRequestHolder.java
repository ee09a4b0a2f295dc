/*
 * Inflates the cancellation request layout without attaching it, looks up each required child view
 * by ID in a fixed order, and stores them all in a MainMenuBinding. The first lookup that returns
 * null ends the chain, and the constructor then throws with the resource name of that ID. The two
 * AcquiringDetailsView getters hand out the actions container and the main action button by
 * reading fields of that binding.
 */
package app.petition.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.MainMenuBinding;
import details.AcquiringDetailsView;
import views.ViewFinder;

/**
 * Holds the views of one cancellation request card and exposes them only through the binding field
 * and the two interface getters.
 */
public final class CancellationRequestHolder implements AcquiringDetailsView {

    /**
     * Assigned once, on the constructor's successful path, so both getters can rely on it being
     * set.
     */
    public final MainMenuBinding views;

    public CancellationRequestHolder(ViewGroup parent) {
        // Inflating with attachToRoot false returns the layout's own root rather than the parent,
        // so the caller must add it to a container; the parent only supplies the context and
        // layout parameters.
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.cancellation_request_view_layout, parent, false);
        // Все дочерние представления обязательны; при отсутствии любого из них — исключение
        int id = ViewIds.actions_container;
        // Each lookup is cast before its null check, so a view that exists but has another type
        // fails with ClassCastException instead of the message below. id is reassigned before
        // every lookup so it always names the view being searched for.
        LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
        if (actionsContainer != null) {
            id = ViewIds.cancelDocMandatoryFields;
            StyledAppCompatTextView cancelDocMandatoryFields = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (cancelDocMandatoryFields != null) {
                id = ViewIds.cancelDocNotification;
                StyledAppCompatTextView cancelDocNotification = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                if (cancelDocNotification != null) {
                    id = ViewIds.cancelDocNumber;
                    StyledAppCompatTextView cancelDocNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                    if (cancelDocNumber != null) {
                        id = ViewIds.cancelDocumentDate;
                        StyledAppCompatTextView cancelDocumentDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                        if (cancelDocumentDate != null) {
                            id = ViewIds.cancelDocumentType;
                            StyledAppCompatTextView cancelDocumentType = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                            if (cancelDocumentType != null) {
                                id = ViewIds.divider;
                                StyledView divider = (StyledView) ViewFinder.findChildViewById(rootView, id);
                                if (divider != null) {
                                    id = ViewIds.documentDate;
                                    StyledAppCompatTextView documentDate = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                            id);
                                    if (documentDate != null) {
                                        id = ViewIds.documentTypeNumber;
                                        StyledAppCompatTextView documentTypeNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                                id);
                                        if (documentTypeNumber != null) {
                                            id = ViewIds.fromWarningCard;
                                            StyledAppCompatTextView fromWarningCard = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                                    id);
                                            if (fromWarningCard != null) {
                                                id = ViewIds.fromWarningCardLabel;
                                                StyledAppCompatTextView fromWarningCardLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                                        id);
                                                if (fromWarningCardLabel != null) {
                                                    id = ViewIds.mainActionBtn;
                                                    // The main action button is fetched as a plain View
                                                    // and wrapped through CompatWrapper.fromView, so its
                                                    // concrete type is checked only when
                                                    // getMainActionButton casts the wrapper's target.
                                                    View mainActionView = ViewFinder.findChildViewById(rootView, id);
                                                    if (mainActionView != null) {
                                                        CompatWrapper mainActionBtn = CompatWrapper.fromView(mainActionView);
                                                        id = ViewIds.status;
                                                        StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView,
                                                                id);
                                                        if (status != null) {
                                                            // Reached only when all thirteen lookups succeeded;
                                                            // the root is cast to LinearLayout, so the layout's
                                                            // top element must be one.
                                                            this.views = new MainMenuBinding((LinearLayout) rootView, actionsContainer,
                                                                    cancelDocMandatoryFields, cancelDocNotification,
                                                                    cancelDocNumber, cancelDocumentDate, cancelDocumentType,
                                                                    divider, documentDate, documentTypeNumber, fromWarningCard,
                                                                    fromWarningCardLabel, mainActionBtn, status);
                                                            // This return is what skips the throw below; every
                                                            // other path out of the nested checks falls through
                                                            // to it.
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
        // id still holds the ID of the first lookup that returned null: if divider is missing,
        // every earlier view was found, id equals ViewIds.divider, and the message ends with that
        // view's resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public LinearLayout getActionsContainer() {
        // The container comes from the binding field contentLayout, which is filled from the
        // actionsContainer argument of the binding constructor.
        return (LinearLayout) views.contentLayout;
    }

    @Override
    public Button getMainActionButton() {
        // The binding field ratesButton must hold a CompatWrapper whose target is a
        // StyledGradientButton; if either cast fails, ClassCastException is thrown.
        return (StyledGradientButton) ((CompatWrapper) views.ratesButton).target;
    }
}
