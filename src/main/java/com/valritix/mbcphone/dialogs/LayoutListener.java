/*
 * Runs a one-off adjustment when a view tree finishes layout, chosen by kind. Kind 0 works on a
 * DatePickerDialog: it walks three parents up from the picker, hides the first child there if it
 * is a LinearLayout, then removes itself from the picker's observer. Any other kind works on a
 * BottomSheetFragment's sheet: it sets the state from the fragment's sheetState, or computes the
 * peek height for the first state, and removes itself from the observer of view. The view field is
 * typed as KeyEvent.Callback so it can hold either a Dialog or a View.
 */
package com.valritix.mbcphone.dialogs;

import android.app.DatePickerDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import app.accountdetails.BottomSheetFragment;
import app.resources.ViewIds;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0: {
                // For kind 0, view must be a DatePickerDialog.
                DatePickerDialog dp = (DatePickerDialog) view;
                ViewParent rootParent = dp.getDatePicker().getParent();
                if (rootParent != null) {
                    ViewParent grandParent = rootParent.getParent();
                    if (grandParent != null) {
                        ViewParent greatGrandParent = grandParent.getParent();
                        // Any missing parent skips the hiding, but the listener is still removed
                        // below.
                        if ((greatGrandParent instanceof ViewGroup)) {
                            ViewGroup rootParentVg = (ViewGroup) greatGrandParent;
                            View datePickerVertical = rootParentVg.getChildAt(0);
                            if (datePickerVertical instanceof LinearLayout) {
                                datePickerVertical.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // The removal only takes effect if this listener was registered on the picker's
                // own observer.
                dp.getDatePicker().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }
            default: {
                BottomSheetFragment fragment = (BottomSheetFragment) this.fragment;
                // The fragment's dialog must be a BottomSheetDialog.
                AppCompatDialog d = (BottomSheetDialog) fragment.getDialog();
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                // Removal happens only inside this block, so when the sheet container isn't found
                // the listener stays and runs again on the next layout pass.
                if (bottomSheet != null) {

                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    // Ordinal 0 sets a peek height, 1 expands, and any higher ordinal collapses.
                    int ordinal = fragment.sheetState.ordinal();
                    if (ordinal != 0) {
                        behavior.setState(ordinal != 1 ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        // first sheet state: peek height is measured from the divider and the content
                        View divider = d.findViewById(ViewIds.divider);
                        if (divider != null) {
                            // Width is fixed to the current width and height capped at the current
                            // height, so measuring can't make either view taller than it now is.
                            int widthSpec = View.MeasureSpec.makeMeasureSpec(divider.getWidth(),
                                    View.MeasureSpec.EXACTLY);
                            int heightSpec = View.MeasureSpec.makeMeasureSpec(divider.getHeight(),
                                    View.MeasureSpec.AT_MOST);
                            divider.measure(widthSpec, heightSpec);
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();

                            ViewGroup content = (ViewGroup) d.findViewById(ViewIds.content);
                            if (content != null) {
                                widthSpec = View.MeasureSpec.makeMeasureSpec(content.getWidth(),
                                        View.MeasureSpec.EXACTLY);
                                heightSpec = View.MeasureSpec.makeMeasureSpec(content.getHeight(),
                                        View.MeasureSpec.AT_MOST);
                                content.measure(widthSpec, heightSpec);

                                // Example: a 2 px divider, 300 px of content and 8 px top and
                                // bottom margins give a peek height of 318 px.
                                int newHeight = content.getMeasuredHeight();
                                behavior.setPeekHeight(
                                        divider.getMeasuredHeight()
                                                + newHeight
                                                + lp.topMargin
                                                + lp.bottomMargin
                                );
                            }
                        }
                    }
                    ((View) view).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }
    }

    /**
     * Used only when kind is not 0, and must then be a BottomSheetFragment.
     */
    public final DialogFragment fragment;
    /**
     * Holds a DatePickerDialog for kind 0; for other kinds it is a View, and the listener removes
     * itself from that View's observer.
     */
    public final KeyEvent.Callback view;
    /**
     * 0 selects the date picker handling; any other value selects the bottom sheet handling.
     */
    public final int kind;

    public LayoutListener(DialogFragment fragment, KeyEvent.Callback view, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.view = view;
    }
}
