/*
 * Keeps references to a row's ConstraintLayout root, three text views and an icon image, and
 * returns the root from getRoot. Two constructors fill the same fields and differ only in whether
 * the icon or the value text comes fourth.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import app.ui.binding.ViewBinding;

public final class StatusRowBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final StyledAppCompatTextView titleText;

    public final StyledAppCompatTextView subtitleText;

    public final StyledAppCompatTextView valueText;

    public final StyledImageView iconImage;

    /**
     * Parameters four and five have swapped types between the two constructors, so the argument
     * types at the call site choose which one runs; both leave the object in the same state.
     */
    public StatusRowBinding(ConstraintLayout root, StyledAppCompatTextView titleText, StyledAppCompatTextView subtitleText, StyledAppCompatTextView valueText, StyledImageView iconImage) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.iconImage = iconImage;
    }

    @Override
    public final View getRoot() {
        return root;
    }

    /**
     * Same result as the first constructor, with the image and value-text arguments in the other
     * order.
     */
    public StatusRowBinding(ConstraintLayout root, StyledAppCompatTextView titleText, StyledAppCompatTextView subtitleText, StyledImageView iconImage, StyledAppCompatTextView valueText) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.valueText = valueText;
    }

}
