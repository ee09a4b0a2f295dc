/*
 * Wraps a ConstraintLayout root and one text view; getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class TextItemBinding implements ViewBinding {
    /** Root view of this layout. */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final StyledAppCompatTextView valueText;

    public TextItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull StyledAppCompatTextView globeText,
            int ignoredMarker) {
        this.rootLayout = rootLayout;
        // The argument named globeText is what valueText exposes; the names differ, but it is the
        // same view that was passed in.
        this.valueText = globeText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
