/*
 * Keeps references to views of a story slide that were already found elsewhere, and exposes the
 * FrameLayout as the root for the ViewBinding contract.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import app.ui.action.CompatWrapper;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

/**
 * Binding of a story slide: the FrameLayout root, the action button (wrapped), back and next tap
 * areas, the background image, the title and the description.
 */
public final class FrameLayoutBinding implements ViewBinding {
    /**
     * Despite its name, this holds the root FrameLayout that getRoot returns, not an image. The
     * slide picture is in backgroundImage.
     */
    public final FrameLayout image;
    public final CompatWrapper actionsButton;
    public final View backButton;
    public final StyledAppCompatTextView title;
    public final StyledAppCompatTextView description;
    public final View nextButton;
    public final StyledImageView backgroundImage;

    /**
     * Parameters come in alphabetical order of the view names, not in field order. The first text
     * view is the description and the second the title, so passing them the other way round swaps
     * the two texts.
     */
    public FrameLayoutBinding(FrameLayout frameLayout, CompatWrapper compatWrapper, View view, StyledImageView styledImageView, StyledAppCompatTextView styledAppCompatTextView, View view2, StyledAppCompatTextView styledAppCompatTextView2) {
        this.image = frameLayout;
        this.actionsButton = compatWrapper;
        this.backButton = view;
        this.backgroundImage = styledImageView;
        this.description = styledAppCompatTextView;
        this.nextButton = view2;
        this.title = styledAppCompatTextView2;
    }

    @Override
    public View getRoot() {
        return this.image;
    }
}
