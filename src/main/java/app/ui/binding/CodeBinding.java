package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

/** Binding of the one-time code layout: the code input and the line naming the device. */
public final class CodeBinding implements ViewBinding {
    public final RelativeLayout root;
    public final PinEditText code;
    /** The same input as code, under the name the signing screen uses. */
    public final PinEditText codeInput;
    public final StyledAppCompatTextView labelInfo;

    public CodeBinding(RelativeLayout root, PinEditText code, StyledAppCompatTextView labelInfo) {
        this.root = root;
        this.code = code;
        this.codeInput = code;
        this.labelInfo = labelInfo;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
