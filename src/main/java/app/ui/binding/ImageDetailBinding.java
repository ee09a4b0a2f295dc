/*
 * Holds the views of a detail row with an image: a ConstraintLayout root, four text views, a
 * StyledImageView and an ImageView. Three constructors take these in different orders and all fill
 * the same fields. variant records a number passed in by two of them, or is fixed at 1 by the
 * third. getRoot returns root whatever variant holds.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class ImageDetailBinding implements ViewBinding {
    public final int variant;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final StyledAppCompatTextView titleText;
    @NonNull
    public final StyledAppCompatTextView subtitleText;
    @NonNull
    public final StyledAppCompatTextView valueText;
    @NonNull
    public final StyledAppCompatTextView detailText;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final StyledImageView icon;

    /**
     * Order by position: title, subtitle, StyledImageView, value, detail, ImageView, then variant
     * as given.
     */
    public ImageDetailBinding(@NonNull ConstraintLayout rootView, @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText, @NonNull StyledImageView icon,
            @NonNull StyledAppCompatTextView valueText, @NonNull StyledAppCompatTextView detailText,
            @NonNull ImageView secondIcon, int variant) {
        this.variant = variant;
        this.root = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.icon = icon;
        this.valueText = valueText;
        this.detailText = detailText;
        this.secondIcon = secondIcon;
    }

    /**
     * The parameter names here do not match the fields they fill. By position the order is title,
     * StyledImageView, subtitle, value, ImageView, detail, then variant.
     */
    public ImageDetailBinding(@NonNull ConstraintLayout rootView, @NonNull StyledAppCompatTextView value,
            @NonNull StyledImageView first, @NonNull StyledAppCompatTextView second,
            @NonNull StyledAppCompatTextView third, @NonNull ImageView fourth,
            @NonNull StyledAppCompatTextView fifth,
            int variant) {
        this.variant = variant;
        this.root = rootView;
        this.titleText = value;
        this.icon = first;
        this.subtitleText = second;
        this.valueText = third;
        this.detailText = fifth;
        this.secondIcon = fourth;
    }
    /**
     * Same first four positions as the previous constructor, but detail comes before the ImageView
     * and there is no variant argument. variant is fixed at 1 instead.
     */
    public ImageDetailBinding(@NonNull ConstraintLayout rootView, @NonNull StyledAppCompatTextView value,
            @NonNull StyledImageView second, @NonNull StyledAppCompatTextView first,
            @NonNull StyledAppCompatTextView third, @NonNull StyledAppCompatTextView fourth,
            @NonNull ImageView fifth) {
        this.variant = 1;
        this.root = rootView;
        this.titleText = value;
        this.subtitleText = first;
        this.icon = second;
        this.valueText = third;
        this.secondIcon = fifth;
        this.detailText = fourth;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Both cases and the default return root. Any variant value, including one outside 0 and
        // 1, therefore gives the same view.
        switch (this.variant) {
            default:
            case 0: return (ConstraintLayout) root;
            case 1: return (ConstraintLayout) root;
        }
    }
}
