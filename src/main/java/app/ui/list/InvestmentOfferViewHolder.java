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

/**
 * Investment offer card holder that checks every required child view up front and fails fast if
 * one is absent.
 */
public final class InvestmentOfferViewHolder extends RecyclerView.ViewHolder {
    public final ChartMatrixBinding binding;

    public InvestmentOfferViewHolder(View view) {
        super(view);
        // Records the id of the first missing view so the exception can name it.
        int missingViewId;
        int viewId;
        // Each lookup runs only if the previous one succeeded, so the first missing id in this
        // order is reported.
        int actionButtonId = ViewIds.actionButton;
        StyledGradientButton styledGradientButton = (StyledGradientButton)ViewFinder.findView(view, actionButtonId);
        if(styledGradientButton != null) {
            viewId = ViewIds.description;
            StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
            if(styledAppCompatTextView != null) {
                viewId = ViewIds.firstOption;
                StyledAppCompatTextView styledAppCompatTextView1 = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                if(styledAppCompatTextView1 != null) {
                    viewId = ViewIds.labelFirstOption;
                    StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                    if(styledAppCompatTextView2 != null) {
                        viewId = ViewIds.labelSecondOption;
                        StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                        if(styledAppCompatTextView3 != null) {
                            viewId = ViewIds.labelThirdOption;
                            StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                            if(styledAppCompatTextView4 != null) {
                                viewId = ViewIds.moreButton;
                                StyledMaterialButton styledMaterialButton = (StyledMaterialButton)ViewFinder.findView(view, viewId);
                                if(styledMaterialButton != null) {
                                    viewId = ViewIds.productName;
                                    StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                                    if(styledAppCompatTextView5 != null) {
                                        viewId = ViewIds.secondOption;
                                        StyledAppCompatTextView styledAppCompatTextView6 = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                                        if(styledAppCompatTextView6 != null) {
                                            viewId = ViewIds.thirdOption;
                                            StyledAppCompatTextView styledAppCompatTextView7 = (StyledAppCompatTextView)ViewFinder.findView(view, viewId);
                                            if(styledAppCompatTextView7 != null) {
                                                // The root must be a StyledMaterialCardView, or this
                                                // cast fails even when every child is found.
                                                this.binding = new ChartMatrixBinding(((StyledMaterialCardView)view), styledGradientButton, styledAppCompatTextView, styledAppCompatTextView1, styledAppCompatTextView2, styledAppCompatTextView3, styledAppCompatTextView4, styledMaterialButton, styledAppCompatTextView5, styledAppCompatTextView6, styledAppCompatTextView7);
                                                return;
                                            }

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
            // The action button is checked first, so its id is reported when it is absent.
            missingViewId = actionButtonId;
        }

        // Layout mismatches surface here at inflate time rather than as null dereferences during
        // binding.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingViewId));
    }
}
