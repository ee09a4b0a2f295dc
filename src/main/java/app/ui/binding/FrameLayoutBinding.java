package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

/**
 * Binding for a layout rooted at a FrameLayout. The field named root holds a CompatWrapper child,
 * not the layout root.
 */
public final class FrameLayoutBinding implements ViewBinding {
    public final FrameLayout image;
    public final CompatWrapper root;
    public final View state;
    public final StyledAppCompatTextView textA;
    public final StyledAppCompatTextView textB;
    public final View view;
    public final StyledImageView imageView;

    public FrameLayoutBinding(FrameLayout frameLayout, CompatWrapper compatWrapper, View view, StyledImageView styledImageView, StyledAppCompatTextView styledAppCompatTextView, View view2, StyledAppCompatTextView styledAppCompatTextView2) {
        this.image = frameLayout;
        this.root = compatWrapper;
        this.state = view;
        this.imageView = styledImageView;
        this.textB = styledAppCompatTextView;
        this.view = view2;
        this.textA = styledAppCompatTextView2;
    }

    /**
     * Returns image, the FrameLayout passed first to the constructor, because that is the actual
     * root view.
     */
    @Override
    public View getRoot() {
        return this.image;
    }
}
