package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledView;

/**
 * Binding for a single fixed layout whose root is the CoordinatorLayout. Every view is supplied
 * through the constructor, and each field is typed as its view class, so no casts are needed.
 */
public final class CoordinatorBinding implements ViewBinding {

    public final CoordinatorLayout coordinator;
    public final LinearLayout layout;
    public final StyledAppCompatTextView firstTextView;
    public final StyledAppCompatTextView secondTextView;
    public final StyledView styledView;
    public final StyledAppCompatTextView subtitleView;
    public final ImageView imageView;
    public final TextView textView;
    public final StyledAppCompatTextView valueView;
    public final StyledAppCompatTextView footerView;

    public CoordinatorBinding(CoordinatorLayout coordinatorLayout, LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledView styledView, StyledAppCompatTextView styledAppCompatTextView3, ImageView imageView, TextView textView, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5) {
        this.coordinator      = coordinatorLayout;
        this.layout = linearLayout;
        this.firstTextView = styledAppCompatTextView;
        this.secondTextView = styledAppCompatTextView2;
        this.styledView = styledView;
        this.subtitleView = styledAppCompatTextView3;
        this.imageView = imageView;
        this.textView = textView;
        this.valueView = styledAppCompatTextView4;
        this.footerView = styledAppCompatTextView5;
    }

    /**
     * Returns the coordinator passed to the constructor, which is the top of this layout's
     * hierarchy.
     */
    @Override
    public View getRoot() {
        return coordinator;
    }
}
