/*
 * Holds one push list row and gathers its views into a MultiLayoutBinding. The constructor looks
 * up each required child in turn and stops at the first one that is missing. It then throws a
 * NullPointerException naming that view's resource, so a row layout that lacks any of these views
 * fails when the holder is created rather than later when the row is bound.
 */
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

public final class PushViewHolder extends RecyclerView.ViewHolder {

    public final MultiLayoutBinding binding;

    public PushViewHolder(View view) {
        super(view);
        // id always holds the most recently looked-up id, which is the missing one when the chain
        // breaks off.
        int id;
        View appIcon = ViewFinder.findView(view, (id = ViewIds.app_icon));
        if (appIcon != null) {
            View buttonsDivider = ViewFinder.findView(view, (id = ViewIds.buttons_divider));
            if (buttonsDivider != null) {
                StyledMaterialButton closeButton = (StyledMaterialButton) ViewFinder.findView(view, (id = ViewIds.close_button));
                if (closeButton != null) {
                    StyledProgressBar progress = (StyledProgressBar) ViewFinder.findView(view, (id = ViewIds.progress));
                    if (progress != null) {
                        FrameLayout progressLayout = (FrameLayout) ViewFinder.findView(view, (id = ViewIds.progress_layout));
                        if (progressLayout != null) {
                            StyledMaterialButton pushActionButton = (StyledMaterialButton) ViewFinder.findView(view, (id = ViewIds.push_action_button));
                            if (pushActionButton != null) {
                                // The root view must itself be a CardView; any other root fails
                                // here with ClassCastException instead of the missing-view
                                // exception.
                                CardView cardView = (CardView) view;
                                LinearLayout pushContent = (LinearLayout) ViewFinder.findView(view, (id = ViewIds.push_content));
                                if (pushContent != null) {
                                    TextView pushError = (TextView) ViewFinder.findView(view, (id = ViewIds.push_error));
                                    if (pushError != null) {
                                        TextView pushText = (TextView) ViewFinder.findView(view, (id = ViewIds.push_text));
                                        if (pushText != null) {
                                            TextView pushTitle;
                                            View pushTime;
                                            pushTime = ViewFinder.findView(view, (id = ViewIds.push_time));
                                            if (pushTime != null) {
                                                if ((pushTitle = (TextView) ViewFinder.findView(view, (id = ViewIds.push_title))) != null) {
                                                    // The root CardView is passed twice, as the first
                                                    // and the eighth argument.
                                                    binding = new MultiLayoutBinding((CardView) view, (ImageView) appIcon, buttonsDivider, closeButton, progress, progressLayout, pushActionButton, (CardView) view, pushContent, pushError, pushText, (TextView) pushTime, pushTitle);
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
        // Reached only when a lookup returned null; getResourceName turns that id into its full
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
