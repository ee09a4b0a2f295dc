/*
 * Keeps the nine views of a row with two icons: a ConstraintLayout root, six text views and two
 * ImageViews. All are handed to one constructor and kept in final fields, and getRoot returns the
 * root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class IconTextRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final StyledAppCompatTextView titleText;
    @NonNull
    public final StyledAppCompatTextView subtitleText;
    @NonNull
    public final StyledAppCompatTextView valueText;
    @NonNull
    public final StyledAppCompatTextView labelText;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final StyledAppCompatTextView detailText;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final StyledAppCompatTextView footerText;

    /**
     * Arguments run title, subtitle, label, value, first icon, footer, second icon, detail, which
     * differs from the field declaration order. The ImageViews at positions 6 and 8 anchor the
     * count. The text views around them share one type, so their order is not checked by the
     * compiler.
     */
    public IconTextRowBinding(@NonNull ConstraintLayout rootView, @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText, @NonNull StyledAppCompatTextView labelText,
            @NonNull StyledAppCompatTextView valueText, @NonNull ImageView firstIcon,
            @NonNull StyledAppCompatTextView footerText, @NonNull ImageView secondIcon,
            @NonNull StyledAppCompatTextView detailText, int variant) {
        this.root = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.firstIcon = firstIcon;
        this.footerText = footerText;
        this.secondIcon = secondIcon;
        this.detailText = detailText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns root unchanged.
        return (ConstraintLayout) root;
    }
}
