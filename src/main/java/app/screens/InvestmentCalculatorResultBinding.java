/*
 * Inflates the investment calculator result layout and gathers its root and nine required child
 * views into a CreditContractBinding. The constructor looks each child up in a fixed order and
 * stops at the first one that is missing, then throws an exception naming that view's resource. So
 * a built object always holds a complete binding.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.binding.CreditContractBinding;
import views.ViewFinder;

public final class InvestmentCalculatorResultBinding {
    /**
     * Final and assigned only when every lookup succeeds, so any instance that exists has a
     * binding.
     */
    public final CreditContractBinding binding;

    public InvestmentCalculatorResultBinding(ViewGroup container) {
        // Inflated with attachToRoot false: the container supplies the context and layout
        // parameters, but the view is not added to it.
        View rootView = LayoutInflater.from(container.getContext())
            .inflate(LayoutIds.investment_calculator_result_layout, container, false);
        int id = ViewIds.firstOption;
        StyledAppCompatTextView firstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
        // Each lookup runs only after the previous one succeeded, and id is updated just before
        // each lookup, so on failure id holds the first missing view's ID. For example, if
        // investmentDesc is absent the chain stops with id = ViewIds.investmentDesc, and the
        // message names that resource.
        if (firstOption != null) {
            id = ViewIds.icon_info;
            StyledImageView icon = (StyledImageView) ViewFinder.findChildViewById(rootView, id);
            if (icon != null) {
                id = ViewIds.investmentDesc;
                StyledAppCompatTextView investmentDesc = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                if (investmentDesc != null) {
                    id = ViewIds.investmentTypeName;
                    StyledAppCompatTextView investmentTypeName = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                    if (investmentTypeName != null) {
                        id = ViewIds.labelFirstOption;
                        StyledAppCompatTextView labelFirstOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                        if (labelFirstOption != null) {
                            id = ViewIds.labelSecondOption;
                            StyledAppCompatTextView labelSecondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                            if (labelSecondOption != null) {
                                id = ViewIds.optionsContainer;
                                LinearLayout optionsContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                if (optionsContainer != null) {
                                    id = ViewIds.paymentPeriodicity;
                                    StyledAppCompatTextView paymentPeriodicity = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                    if (paymentPeriodicity != null) {
                                        id = ViewIds.secondOption;
                                        StyledAppCompatTextView secondOption = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                        if (secondOption != null) {
                                            // The root view must be a LinearLayout, otherwise this
                                            // cast throws.
                                            this.binding = new CreditContractBinding((LinearLayout) rootView, firstOption, icon, investmentDesc, investmentTypeName, labelFirstOption, labelSecondOption, optionsContainer, paymentPeriodicity, secondOption);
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
        // Reached only when a lookup returned null; getResourceName turns the failing ID into its
        // full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
