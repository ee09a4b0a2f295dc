/*
 * Holds a row built from an outer LinearLayout, a StyledLinearLayout, caption and value text views
 * and an inner LinearLayout, and returns the outer layout as root. Both constructors take the same
 * five views and fill the same fields, but in different parameter orders, so callers must follow
 * the order of the overload they call.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

public final class LinearLayoutBinding implements ViewBinding {
    public final StyledAppCompatTextView caption;
    public final LinearLayout container;
    /**
     * Holds a StyledLinearLayout, not a text view; the texts are caption and value.
     */
    public final StyledLinearLayout title;
    public final LinearLayout frame;
    public final StyledAppCompatTextView value;

    /**
     * Parameter order: root, styled layout, caption, inner container, value.
     */
    public LinearLayoutBinding(LinearLayout linearLayout, StyledLinearLayout styledLinearLayout, StyledAppCompatTextView styledAppCompatTextView, LinearLayout linearLayout2, StyledAppCompatTextView styledAppCompatTextView2) {
        this.frame = linearLayout;
        this.title = styledLinearLayout;
        this.caption = styledAppCompatTextView;
        this.container = linearLayout2;
        this.value = styledAppCompatTextView2;
    }

    /**
     * Parameter order: root, caption, inner container, value, and the styled layout last.
     */
    public LinearLayoutBinding(LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, LinearLayout linearLayout2, StyledAppCompatTextView styledAppCompatTextView2, StyledLinearLayout styledLinearLayout) {
        super();
        this.frame = linearLayout;
        this.caption = styledAppCompatTextView;
        this.container = linearLayout2;
        this.value = styledAppCompatTextView2;
        this.title = styledLinearLayout;
    }

    @Override
    public View getRoot() {
        return this.frame;
    }
}
