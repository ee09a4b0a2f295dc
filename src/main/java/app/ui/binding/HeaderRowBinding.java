/*
 * Holds the six views of a header row: a ConstraintLayout root, four text views and a
 * StyledImageView logo. The constructor sets them once, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class HeaderRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final StyledAppCompatTextView titleText;
    @NonNull
    public final StyledAppCompatTextView subtitleText;
    @NonNull
    public final StyledAppCompatTextView valueText;
    @NonNull
    public final StyledAppCompatTextView captionText;
    @NonNull
    public final StyledImageView logoView;

    /**
     * Argument order is title, subtitle, logo, value, caption. Only the logo's type differs, so
     * swapping any two of the four text views would still compile.
     */
    public HeaderRowBinding(@NonNull ConstraintLayout rootView, @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText, @NonNull StyledImageView logoView,
            @NonNull StyledAppCompatTextView valueText, @NonNull StyledAppCompatTextView captionText,
            int variant) {
        this.root = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.logoView = logoView;
        this.valueText = valueText;
        this.captionText = captionText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns root. The cast restates its declared type.
        return (ConstraintLayout) root;
    }
}
