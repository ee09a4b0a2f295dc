/*
 * Links two PinCodeFragment events. Scroll changes set the direction of the chevron arrow, and a
 * dialog result resets the PIN through the fragment's listener. PinActionRunnable mode 14 passes a
 * new instance as the result listener of its PIN-length dialog.
 */
package app.pincode;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;

import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;

import dialog.DialogResultListener;

public final class ChevronScrollListener implements NestedScrollView.OnScrollChangeListener, DialogResultListener {
    public final PinCodeFragment owner;

    public ChevronScrollListener(PinCodeFragment pinCodeFragment) {
        this.owner = pinCodeFragment;
    }

    @Override // dialog.DialogResultListener
    public final void onDialogResult(Bundle bundle) {
        this.owner.listener.resetPin();
    }

    @Override // NestedScrollView.OnScrollChangeListener
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int position, int oldScrollX, int oldScrollY) {
        PinCodeFragment owner = this.owner;
        ChevronArrowView arrow;
        boolean up;
        if (position == 0) {
            arrow = (ChevronArrowView) owner.binding.chevronArrow;
            up = true;
        } else {
            if (!((AutoNestedScrollView) owner.binding.scrollView).isScrollable()) {
                return;
            }
            arrow = (ChevronArrowView) owner.binding.chevronArrow;
            up = false;
        }
        arrow.setUp(up);
    }
}
