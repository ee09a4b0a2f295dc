/*
 * Finds a label text view and a value text view inside a LinearLayout and holds them with that
 * layout as root. bind looks up both children by id and throws a NullPointerException naming the
 * first id it cannot find. The public constructor accepts views that are already found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import app.resources.ViewIds;
import views.ViewFinder;

public final class LabelValueBinding implements ViewBinding {

    public final LinearLayout root;
    public final StyledAppCompatTextView label;
    public final StyledAppCompatTextView value;
    /**
     * Copied from the last constructor argument, which bind sets to 1. getRoot returns root
     * whatever its value.
     */
    public final int kind;

    public LabelValueBinding(LinearLayout root, StyledAppCompatTextView label, StyledAppCompatTextView value, int dummy) {
        this.kind = dummy;
        this.root = root;
        this.label = label;
        this.value = value;
    }

    /**
     * Looks up label first, then value. id is reassigned before each lookup so the exception names
     * whichever view was missing. The given view itself is cast to LinearLayout, so it must be the
     * root of that layout.
     */
    public static LabelValueBinding bind(View view) {
        int id = ViewIds.label;
        StyledAppCompatTextView label = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (label != null) {
            id = ViewIds.value;
            StyledAppCompatTextView value = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (value != null) {
                return new LabelValueBinding((LinearLayout) view, label, value, 1);
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        switch (kind) {
            default:
                return root;
        }
    }
}
