/*
 * Inflates the credit calculator result layout and checks that eleven required views exist, then
 * wraps them in a SwitchableBinding and in a CreditCalculatorResultViews built from the same root.
 * A labeled block runs the lookups; any missing view breaks out of it to an error path that throws
 * with that view's resource name. A constructed instance therefore always holds both fields.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.binding.SwitchableBinding;
import layouts.CreditCalculatorResultViews;
import views.ViewFinder;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class CreditCalculatorResultBinding {
  /**
   * Holds the root cast to LinearLayout plus the eleven looked-up views, in the order the
   * constructor passes them.
   */
  public final SwitchableBinding binding;
    /** The same views by meaning, for the result screen's controller. */
    public CreditCalculatorResultViews views;

    public CreditCalculatorResultBinding(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.credit_calculator_result_layout, parent, false);
        // Each required view is looked up in turn; the first missing one is reported by its resource name.
        int id;
        // id is assigned before every lookup, so when a break leaves this block it still names the
        // view that was not found; for example, a layout lacking fifthOption exits with id equal
        // to ViewIds.fifthOption.
        missingId: {
            id = ViewIds.commissionsContainer;
            // A view found with the wrong class fails this cast with ClassCastException instead of
            // reaching the missing-view message.
            LinearLayout commissionsContainer = (LinearLayout) ViewFinder.find(rootView, id);
            if (commissionsContainer == null) {
                break missingId;
            }

            id = ViewIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = ViewIds.fifthOption;
            StyledAppCompatTextView fifthOption = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (fifthOption == null) {
                break missingId;
            }

            id = ViewIds.firstOption;
            StyledAppCompatTextView firstOption = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (firstOption == null) {
                break missingId;
            }

            id = ViewIds.fourthOption;
            StyledAppCompatTextView fourthOption = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (fourthOption == null) {
                break missingId;
            }

            id = ViewIds.labelFifthOption;
            StyledAppCompatTextView labelFifthOption = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (labelFifthOption == null) {
                break missingId;
            }

            id = ViewIds.labelFourthOption;
            StyledAppCompatTextView labelFourthOption = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (labelFourthOption == null) {
                break missingId;
            }

            id = ViewIds.labelThirdOption;
            StyledAppCompatTextView labelThirdOption = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (labelThirdOption == null) {
                break missingId;
            }

            id = ViewIds.productName;
            StyledAppCompatTextView productName = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (productName == null) {
                break missingId;
            }

            id = ViewIds.secondOption;
            StyledAppCompatTextView secondOption = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (secondOption == null) {
                break missingId;
            }

            id = ViewIds.thirdOption;
            StyledAppCompatTextView thirdOption = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
            if (thirdOption == null) {
                break missingId;
            }

            // The layout's root must itself be a LinearLayout, or this cast throws.
            this.binding = new SwitchableBinding((LinearLayout) rootView, commissionsContainer,
                description, fifthOption, firstOption, fourthOption, labelFifthOption,
                labelFourthOption, labelThirdOption, productName, secondOption, thirdOption);
            // CreditCalculatorResultViews takes the root view rather than the views found above.
            this.views = new CreditCalculatorResultViews(rootView);
            // Returning here skips the throw below, which is reached only through a break.
            return;
        }
        // getResourceName gives the full package:type/entry name of the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
