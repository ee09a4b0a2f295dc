/*
 * Wraps two styled text views, possibly the same one; getRoot returns primaryText and bind builds
 * an instance from a single view.
 */
package app.ui.binding;

import android.view.View;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.ViewBinding;

public final class TwoTextBinding implements ViewBinding {
    public final int viewType;

    public final StyledAppCompatTextView primaryText;

    public final StyledAppCompatTextView secondaryText;

    public TwoTextBinding(StyledAppCompatTextView primaryText, StyledAppCompatTextView secondaryText, int viewType) {
        this.viewType = viewType;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    public final View getRoot() {
        // Every viewType, including the 1 that bind sets, falls to returning primaryText.
        switch (viewType) {
            case 0:
            default:
                return primaryText;
        }
    }

    public static TwoTextBinding bind(View rootView) {
        // A null rootView is rejected with a NullPointerException whose message names the
        // parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException unless rootView is a StyledAppCompatTextView; that
        // one view then fills both slots.
        StyledAppCompatTextView rootText = (StyledAppCompatTextView) rootView;
        return new TwoTextBinding(rootText, rootText, 1);
    }

}
