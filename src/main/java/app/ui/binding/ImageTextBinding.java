/*
 * Keeps a ConstraintLayout root with four text views and an ImageView, all set by one constructor.
 * getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class ImageTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final StyledAppCompatTextView titleText;
    @NonNull
    public final StyledAppCompatTextView subtitleText;
    @NonNull
    public final StyledAppCompatTextView captionText;
    @NonNull
    public final StyledAppCompatTextView valueText;
    @NonNull
    public final ImageView icon;

    /**
     * Argument order is title, subtitle, value, ImageView, caption, which differs from the field
     * declaration order. The ImageView in fifth place is the only argument the compiler can tell
     * apart from the text views.
     */
    public ImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText, @NonNull StyledAppCompatTextView valueText,
            @NonNull ImageView icon, @NonNull StyledAppCompatTextView captionText, int variant) {
        this.root = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.icon = icon;
        this.captionText = captionText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns root unchanged. The cast restates its declared type.
        return (ConstraintLayout) root;
    }

}
