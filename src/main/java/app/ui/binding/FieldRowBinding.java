/*
 * Builds a binding for a row with label, value and link text views. bind looks each one up under
 * the given root and, if any is absent, throws with that view's resource name instead of returning
 * a partial binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import app.resources.ViewIds;
import views.ViewFinder;

public final class FieldRowBinding implements ViewBinding {
    /**
     * Taken from the constructor's last argument; bind always passes 1.
     */
    public final int rowIndex;

    /** Root view of this layout. */
    @NonNull
    public final LinearLayout rootLayout;

    public FieldRowBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull StyledAppCompatTextView labelText,
            @NonNull StyledAppCompatTextView valueText,
            @NonNull StyledAppCompatTextView linkText,
            int rowIndex) {
        this.rowIndex = rowIndex;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    /**
     * id is reassigned before each lookup, so when a lookup returns null and the break leaves the
     * labelled block, id still names the absent view. For example, if label and value are found
     * but link is null, the message names the link view's resource. Once all three are found, the
     * root is cast to LinearLayout, which throws ClassCastException for any other root type.
     */
    public static app.ui.binding.FieldRowBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ViewIds.fieldLabel;
            StyledAppCompatTextView labelText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewIds.fieldValue;
            StyledAppCompatTextView valueText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = ViewIds.link;
            StyledAppCompatTextView linkText = (StyledAppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (linkText == null) {
                break missingId;
            }

            return new app.ui.binding.FieldRowBinding((LinearLayout) rootView, labelText, valueText, linkText, 1);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
