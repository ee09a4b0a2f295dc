/*
 * Builds a ChartMatrixBinding for one investment offer card at construction. Ten child views are
 * looked up by id in a fixed order, each only after the previous one was found. The first missing
 * view stops the chain, and its resource name goes into a NullPointerException. When all lookups
 * succeed, the root view is cast to StyledMaterialCardView and becomes part of the binding.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ChartMatrixBinding;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;
import app.resources.ViewIds;
import views.ViewFinder;

public final class InvestmentOfferViewHolder extends RecyclerView.ViewHolder {
    public final ChartMatrixBinding binding;

    public InvestmentOfferViewHolder(View view) {
        super(view);
        // viewId always holds the id being looked up, so each failure branch copies it into
        // missingViewId for the message.
        int missingViewId;
        int viewId;
        // Lookup order: action button, description, first option, first, second and third labels,
        // more button, product name, second option, third option.
        int actionButtonId = ViewIds.actionButton;
        StyledGradientButton styledGradientButton = (StyledGradientButton)ViewFinder.findView(view, actionButtonId);
        if(styledGradientButton != null) {
            viewId = ViewIds.description;
            StyledAppCompatTextView description = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
            if(description != null) {
                viewId = ViewIds.firstOption;
                StyledAppCompatTextView firstOption = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                if(firstOption != null) {
                    viewId = ViewIds.labelFirstOption;
                    StyledAppCompatTextView labelFirstOption = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                    if(labelFirstOption != null) {
                        viewId = ViewIds.labelSecondOption;
                        StyledAppCompatTextView labelSecondOption = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                        if(labelSecondOption != null) {
                            viewId = ViewIds.labelThirdOption;
                            StyledAppCompatTextView labelThirdOption = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                            if(labelThirdOption != null) {
                                viewId = ViewIds.moreButton;
                                StyledMaterialButton styledMaterialButton = (StyledMaterialButton)ViewFinder.findView(view, viewId);
                                if(styledMaterialButton != null) {
                                    viewId = ViewIds.productName;
                                    StyledAppCompatTextView productName = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                                    if(productName != null) {
                                        viewId = ViewIds.secondOption;
                                        StyledAppCompatTextView secondOption = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                                        if(secondOption != null) {
                                            viewId = ViewIds.thirdOption;
                                            StyledAppCompatTextView thirdOption = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                                            if(thirdOption != null) {
                                                // The views are passed in lookup order. A root that
                                                // is not a StyledMaterialCardView makes this cast
                                                // throw ClassCastException.
                                                this.binding = new ChartMatrixBinding(((StyledMaterialCardView)view), styledGradientButton, description, firstOption, labelFirstOption, labelSecondOption, labelThirdOption, styledMaterialButton, productName, secondOption, thirdOption);
                                                return;
                                            }

                                            // Reached only when thirdOption is missing, with
                                            // viewId still holding its id.
                                            missingViewId = viewId;
                                        }
                                        else {
                                            missingViewId = viewId;
                                        }
                                    }
                                    else {
                                        missingViewId = viewId;
                                    }
                                }
                                else {
                                    missingViewId = viewId;
                                }
                            }
                            else {
                                missingViewId = viewId;
                            }
                        }
                        else {
                            missingViewId = viewId;
                        }
                    }
                    else {
                        missingViewId = viewId;
                    }
                }
                else {
                    missingViewId = viewId;
                }
            }
            else {
                missingViewId = viewId;
            }
        }
        else {
            // A missing action button is reported by its own id, since viewId has not been
            // assigned yet.
            missingViewId = actionButtonId;
        }

        // Example: with the description present but firstOption absent, the message names
        // firstOption's resource.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingViewId));
    }
}
