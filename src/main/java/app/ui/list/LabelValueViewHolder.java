/*
 * Binds a label and value row into a KeyScreenHost. The root must be a LinearLayout and is passed
 * twice alongside both text views, with the constant 21. The caller's long-click listener is
 * attached to the whole row.
 */
package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.keys.KeyScreenHost;
import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class LabelValueViewHolder extends RecyclerView.ViewHolder {

    public final KeyScreenHost binding;

    public LabelValueViewHolder(View view, View.OnLongClickListener predicate) {
        super(view);

        // label tracks the ID being looked up, so the thrown message names the first missing view.
        // The long-click listener is attached only after both views are found.
        int label = ViewIds.label;
        StyledAppCompatTextView labelView = (StyledAppCompatTextView) ViewFinder.findView(view, label);
        if (labelView != null) {
            LinearLayout linearLayout = (LinearLayout) view;

            label = ViewIds.value;
            StyledAppCompatTextView valueView = (StyledAppCompatTextView) ViewFinder.findView(view, label);
            if (valueView != null) {
                this.binding = new KeyScreenHost(linearLayout, labelView, linearLayout, valueView, 21);
                view.setOnLongClickListener(predicate);

                return;
            }
        }

        String resName = view.getResources().getResourceName(label);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

}
