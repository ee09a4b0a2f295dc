/*
 * Holds typed references to a PIN-entry screen: a relative-layout root, a button, a circular
 * time-progress view, the PIN edit text and a text view. The constructor stores those five views
 * and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;


public final class PinCodeBinding implements ViewBinding {

    public final RelativeLayout root;

    public final StyledMaterialButton button;

    public final CircularTimeProgress timeProgress;

    public final PinEditText pinEditText;

    public final StyledAppCompatTextView textView;

    @Override
    public final View getRoot() {
        return this.root;
    }

    public PinCodeBinding(RelativeLayout relativeLayout, StyledMaterialButton styledMaterialButton, CircularTimeProgress circularTimeProgress, PinEditText pinEditText, StyledAppCompatTextView styledAppCompatTextView, int i) {
        this.root = relativeLayout;
        this.button = styledMaterialButton;
        this.timeProgress = circularTimeProgress;
        this.pinEditText = pinEditText;
        this.textView = styledAppCompatTextView;
    }
}
