/*
 * Keeps a ConstraintLayout root with three text views and an ImageView, plus a variant number
 * passed in by the caller and stored unchanged.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class TextCardBinding implements ViewBinding {
    /**
     * Kept exactly as given. Neither getLayout nor getRoot returns a different view for any value.
     */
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
    public final ImageView icon;

    public TextCardBinding(@NonNull ConstraintLayout rootView, @NonNull StyledAppCompatTextView titleText,
            @NonNull StyledAppCompatTextView subtitleText, @NonNull StyledAppCompatTextView valueText, @NonNull ImageView icon,
            int variant) {
        this.variant = variant;
        this.root = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.icon = icon;
    }
    /**
     * Gives callers root typed as ConstraintLayout, whereas getRoot returns it as a plain View.
     */
    @NonNull
    public ConstraintLayout getLayout(){
        return root;
    }
    @Override
    @NonNull
    public View getRoot() {
        // Variant 0 and every other value both reach a return of the same root.
        switch(this.variant){
            case 0: return (ConstraintLayout) root;
        }
        return (ConstraintLayout) root;
    }
}
