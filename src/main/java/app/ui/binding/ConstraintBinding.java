/*
 * Pairs a ConstraintLayout root with one styled text view, so callers reach the text directly.
 * getRoot returns the layout that was passed to the constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ConstraintBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final StyledAppCompatTextView text;

    public ConstraintBinding(ConstraintLayout constraintLayout, StyledAppCompatTextView styledAppCompatTextView, int i) {
        this.root = constraintLayout;
        this.text = styledAppCompatTextView;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
