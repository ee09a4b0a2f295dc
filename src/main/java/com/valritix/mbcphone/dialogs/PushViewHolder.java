package com.valritix.mbcphone.dialogs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.MultiLayoutBinding;
import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import com.valritix.mbcphone.view.styled.StyledProgressBar;

/**
 * Binds the push card layout; every child view is required.
 */
public final class PushViewHolder extends RecyclerView.ViewHolder {

    public final MultiLayoutBinding binding;

    public PushViewHolder(View view) {
        super(view);
        int id;
        // Each lookup records its ID in id, so the exception below names the first missing view.
        View findView = ViewFinder.findView(view, (id = ViewIds.app_icon));
        if (findView != null) {
            View findView2 = ViewFinder.findView(view, (id = ViewIds.buttons_divider));
            if (findView2 != null) {
                StyledMaterialButton findView3 = (StyledMaterialButton) ViewFinder.findView(view, (id = ViewIds.close_button));
                if (findView3 != null) {
                    StyledProgressBar findView4 = (StyledProgressBar) ViewFinder.findView(view, (id = ViewIds.progress));
                    if (findView4 != null) {
                        FrameLayout findView5 = (FrameLayout) ViewFinder.findView(view, (id = ViewIds.progress_layout));
                        if (findView5 != null) {
                            StyledMaterialButton findView6 = (StyledMaterialButton) ViewFinder.findView(view, (id = ViewIds.push_action_button));
                            if (findView6 != null) {
                                // The root view itself must be a CardView; it is passed twice to
                                // the binding.
                                CardView cardView = (CardView) view;
                                LinearLayout findView7 = (LinearLayout) ViewFinder.findView(view, (id = ViewIds.push_content));
                                if (findView7 != null) {
                                    TextView findView8 = (TextView) ViewFinder.findView(view, (id = ViewIds.push_error));
                                    if (findView8 != null) {
                                        TextView findView9 = (TextView) ViewFinder.findView(view, (id = ViewIds.push_text));
                                        if (findView9 != null) {
                                            TextView textView;
                                            View findView10;
                                            findView10 = ViewFinder.findView(view, (id = ViewIds.push_time));
                                            if (findView10 != null) {
                                                if ((textView = (TextView) ViewFinder.findView(view, (id = ViewIds.push_title))) != null) {
                                                    binding = new MultiLayoutBinding((CardView) view, (ImageView) findView, findView2, (StyledMaterialButton) findView3, (StyledProgressBar) findView4, (FrameLayout) findView5, (StyledMaterialButton) findView6, (CardView) view, (LinearLayout) findView7, (TextView) findView8, (TextView) findView9, (TextView) findView10, (TextView) textView);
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
        // Reached only when a lookup returned null; id then holds that view's ID.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
