/*
 * Holds direct references to the views of one card item and hands back its ConstraintLayout as the
 * ViewBinding root. Three constructors accept the same seven views in different argument orders.
 * Each one writes the same final fields and records in variant which order it was given. After
 * construction nothing is looked up or changed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class CardItemBinding implements ViewBinding {
    /**
     * Set to 0, 1 or 2 by whichever constructor ran. It does not change which views are stored,
     * and getRoot returns root for every value.
     */
    public final int variant;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextViewMasked maskedField;
    @NonNull
    public final StyledAppCompatTextView labelText;
    @NonNull
    public final StyledAppCompatTextView valueText;
    @NonNull
    public final StyledAppCompatTextView detailText;
    @NonNull
    public final StyledAppCompatTextView captionText;
    @NonNull
    public final ImageView icon;

    /**
     * Variant 0: the last three arguments are caption, icon, detail. Only this overload has the
     * ImageView sixth, so an argument list with the icon in that slot resolves here.
     */
    public CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextViewMasked maskedField,
            @NonNull StyledAppCompatTextView labelText, @NonNull StyledAppCompatTextView valueText,
            @NonNull StyledAppCompatTextView captionText, @NonNull ImageView icon,
            @NonNull StyledAppCompatTextView detailText) {
        this.variant = 0;
        this.root = rootView;
        this.maskedField = maskedField;
        this.labelText = labelText;
        this.valueText = valueText;
        this.detailText = detailText;
        this.captionText = captionText;
        this.icon = icon;
    }

    /**
     * Variant 1: detail comes sixth and the ImageView icon last, which is what tells this overload
     * apart from the first.
     */
    public CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextViewMasked maskedField,
            @NonNull StyledAppCompatTextView labelText, @NonNull StyledAppCompatTextView valueText,
            @NonNull StyledAppCompatTextView captionText, @NonNull StyledAppCompatTextView detailText,
            @NonNull ImageView icon) {
        this.variant = 1;
        this.root = rootView;
        this.maskedField = maskedField;
        this.labelText = labelText;
        this.valueText = valueText;
        this.captionText = captionText;
        this.detailText = detailText;
        this.icon = icon;
    }

    /**
     * Variant 2: same order as variant 1, except that labelText comes before maskedField.
     */
    public CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull StyledAppCompatTextView labelText,
            @NonNull TextViewMasked maskedField, @NonNull StyledAppCompatTextView valueText,
            @NonNull StyledAppCompatTextView captionText, @NonNull StyledAppCompatTextView detailText,
            @NonNull ImageView icon) {
        this.variant = 2;
        this.root = rootView;
        this.labelText = labelText;
        this.maskedField = maskedField;
        this.valueText = valueText;
        this.captionText = captionText;
        this.detailText = detailText;
        this.icon = icon;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Each case, and the default for a value outside 0 to 2, returns the same root, so the
        // result does not depend on variant.
        switch (this.variant) {
            default:
            case 0: return (ConstraintLayout) root;
            case 1: return (ConstraintLayout) root;
            case 2: return (ConstraintLayout) root;
        }
    }
}
