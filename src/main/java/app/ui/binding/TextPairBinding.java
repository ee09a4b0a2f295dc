package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/**
 * The views of a row made of two texts: a date and description row such as a document history
 * entry (variant 5) or an exchange account (variant 1: account number, balance).
 */
public final class TextPairBinding implements ViewBinding {
    public final int variant;
    public final ViewGroup root;
    public final StyledAppCompatTextView firstText;
    public final StyledAppCompatTextView secondText;

    public TextPairBinding(ViewGroup root, StyledAppCompatTextView firstText, StyledAppCompatTextView secondText, int variant) {
        this.variant = variant;
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
