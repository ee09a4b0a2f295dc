package app.pincode;

import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.core.widget.l_2;

import com.valritix.mbcphone.view.AutoNestedScrollView;
import com.valritix.mbcphone.view.styled.ChevronArrowView;

import g2.DialogResultListener;

/**
 * Serves as the scroll listener that flips the chevron and as the result listener for the PIN
 * length change dialog.
 */
public final class ChevronScrollListener implements l_2, DialogResultListener {
    public final PinCodeFragment owner;

    public ChevronScrollListener(PinCodeFragment pinCodeFragment) {
        this.owner = pinCodeFragment;
    }

    @Override // g2.DialogResultListener
    public final void onDialogResult(Bundle bundle) {
        // Confirming the PIN length change dialog resets the stored PIN through the fragment
        // listener.
        this.owner.listener.resetPin();
    }

    @Override // androidx.core.widget.l_2
    public final void j(NestedScrollView nestedScrollView, int position) {
        PinCodeFragment owner = this.owner;
        ChevronArrowView arrow;
        boolean up;
        // At scroll position 0 the arrow always points up, even when the content can't scroll.
        if (position == 0) {
            arrow = (ChevronArrowView) owner.binding.chevronArrow;
            up = true;
        } else {
            // Away from the top the arrow changes only when the view can actually scroll, so
            // content that doesn't scroll keeps its current arrow.
            if (!((AutoNestedScrollView) owner.binding.scrollView).isScrollable()) {
                return;
            }
            arrow = (ChevronArrowView) owner.binding.chevronArrow;
            up = false;
        }
        arrow.setUp(up);
    }
}
