/*
 * Inflates the credit contract layout, checks that each required child view exists and wraps them
 * in a CreditContractBinding. fillRows then appends label/value rows to a given container and
 * shows or hides it together with its caption label. The inflated root is not attached to
 * viewGroup here, because attachToRoot is false. The viewGroup only supplies the context and the
 * parent for layout params.
 */
package app.petition.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.binding.CreditContractBinding;
import views.ViewFinder;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.List;

public final class CreditContractViewHolder {

    public final CreditContractBinding binding;

    public CreditContractViewHolder(final ViewGroup viewGroup) {
        // The container is emptied first, even though the new root is not added to it in this
        // constructor.
        viewGroup.removeAllViews();

        View inflatedView = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutIds.credit_contract_view_layout, viewGroup, false);

        // Each lookup overwrites viewId before searching, and the checks stop at the first null.
        // The throw at the end therefore reports the resource name of that first missing view.
        int viewId = ViewIds.attributesContainer;
        LinearLayout attributesContainer = ViewFinder.find(inflatedView, viewId);
        if (attributesContainer != null) {
            viewId = ViewIds.commissionsContainer;
            LinearLayout commissionsContainer = ViewFinder.find(inflatedView, viewId);
            if (commissionsContainer != null) {
                viewId = ViewIds.date_and_number;
                StyledAppCompatTextView dateAndNumberView = ViewFinder.find(inflatedView, viewId);
                if (dateAndNumberView != null) {
                    viewId = ViewIds.details_container;
                    LinearLayout detailsContainer = ViewFinder.find(inflatedView, viewId);
                    if (detailsContainer != null) {
                        viewId = ViewIds.divider;
                        StyledView divider = ViewFinder.find(inflatedView, viewId);
                        if (divider != null) {
                            viewId = ViewIds.labelAttributesContainer;
                            StyledAppCompatTextView labelAttributesContainer =
                                    ViewFinder.find(inflatedView, viewId);
                            if (labelAttributesContainer != null) {
                                viewId = ViewIds.labelCommissionsContainer;
                                StyledAppCompatTextView labelCommissionsContainer =
                                        ViewFinder.find(inflatedView, viewId);
                                if (labelCommissionsContainer != null) {
                                    viewId = ViewIds.status;
                                    StyledAppCompatTextView status = ViewFinder.find(inflatedView, viewId);
                                    if (status != null) {
                                        viewId = ViewIds.title;
                                        StyledAppCompatTextView title = ViewFinder.find(inflatedView, viewId);
                                        if (title != null) {
                                            // The root is cast to LinearLayout, so the layout's
                                            // top element must be one or the cast throws.
                                            binding = new CreditContractBinding((LinearLayout) inflatedView,
                                                    attributesContainer,
                                                    commissionsContainer,
                                                    dateAndNumberView,
                                                    detailsContainer,
                                                    divider,
                                                    labelAttributesContainer,
                                                    labelCommissionsContainer,
                                                    status,
                                                    title);
                                            // Returning here is the only way out without an
                                            // exception, and any failed check falls through to the
                                            // throw.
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

        throw new NullPointerException(
                "Missing required view with ID: ".concat(inflatedView.getResources().getResourceName(viewId)));
    }

    /**
     * The container and its label share one visibility. Null or empty items give GONE to both and
     * add nothing. Otherwise both become VISIBLE and one row per item is appended in list order.
     * Rows are appended rather than replaced, so a second call on the same container repeats them.
     */
    public void fillRows(LinearLayout v, StyledAppCompatTextView labelView, List<SimpleDictItem> items) {
        boolean empty = (items == null || items.isEmpty());
        int status = empty ? View.GONE : View.VISIBLE;
        v.setVisibility(status);
        labelView.setVisibility(status);

        if (!empty) {
            final LayoutInflater inflater = LayoutInflater.from(v.getContext());
            for (SimpleDictItem kv : items) {
                // binding.second only supplies layout params during inflation. Because
                // attachToRoot is false, the row is added to v instead.
                View view = inflater.inflate(LayoutIds.label_value_view_layout,
                        (LinearLayout) binding.second, false);


                // The lookups are used without null checks, so the row layout must contain both
                // the label and value ids.
                TextView labelText = view.findViewById(ViewIds.label);
                TextView valueText = view.findViewById(ViewIds.value);
                labelText.setText(kv.key);
                valueText.setText(kv.value);

                v.addView(view);
            }
        }
    }

}
