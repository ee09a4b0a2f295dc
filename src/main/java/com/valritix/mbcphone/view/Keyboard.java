/*
 * Static helpers for the soft keyboard: finding the form field behind the focused EditText, hiding
 * the keyboard, guessing from the window's visible height whether it is shown, and moving a view
 * or list footer depending on that guess. The positioning methods set top and bottom edges
 * directly, so a later layout pass of the parent can move the view again.
 */
package com.valritix.mbcphone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.field.FieldView2;

import app.resources.ViewIds;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public final class Keyboard {

    private Keyboard() {}

    // Returns the focused field's form-field name, or null when focus is not on an enabled
    // EditText or no FieldView2 encloses it; the climb stops at a RecyclerView, so it never
    // reaches a FieldView2 outside the list.
    public static String getFocusedFieldText(Activity activity) {
        View fv = activity.getCurrentFocus();
        if (fv != null && fv instanceof EditText && fv.isEnabled()) {
            ViewParent vp = fv.getParent();
            while (!(vp instanceof FieldView2) && !(vp instanceof RecyclerView) && vp != null) vp = vp.getParent();
            FieldView2 fieldView = vp instanceof FieldView2 ? (FieldView2) vp : null;
            return fieldView != null ? fieldView.getFormField().name : null;
        }
        return null;
    }

    public static void hideKeyboard(Activity activity ){
        // With nothing focused, the root view supplies a window token to hide against.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.findViewById(ViewIds.activityRoot);
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        if (view != null){
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The second call uses the top-level window's token, which differs from the first when
            // the view sits in a sub-window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void clearFocusAndHide(Activity activity){
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) focusedView.clearFocus();
        hideKeyboard(activity);
    }

    public static boolean isKeyboardVisible(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        Display display = ((WindowManager) rootView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        // Example: screen height 2000 and a visible frame 1100 tall give a difference of 900,
        // above 550 px for 200 dp at density 2.75, so the keyboard counts as visible.
        int heightDiff = screenHeight - (r.bottom - r.top);
        float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, rootView.getContext().getResources().getDisplayMetrics());
        return heightDiff > threshold;
    }

    public static void positionBelowKeyboard(View activityRoot, NestedScrollView scrollView, View view, int offset) {
        boolean keyboardVisible = isKeyboardVisible(activityRoot);

        int viewTop;
        if (keyboardVisible) {
            View scrollViewChild = scrollView.getChildAt(0);
            Rect scrollBounds = new Rect();
            scrollViewChild.getLocalVisibleRect(scrollBounds);
            int childMarginBottom = ((ViewGroup.MarginLayoutParams) scrollViewChild.getLayoutParams()).bottomMargin;
            // viewTop here is the target bottom edge: below the scroll content's visible part and
            // its margin, plus the view's own height.
            viewTop = scrollView.getTop() + scrollBounds.bottom - scrollBounds.top + childMarginBottom + view.getMeasuredHeight();
        } else viewTop = ((View) scrollView.getParent()).getBottom() - offset;

        view.setTop(viewTop - view.getMeasuredHeight());
        view.setBottom(viewTop);
    }

    // При открытой клавиатуре футер показывается под последним элементом списка (или скрывается, если тот не виден),
    // иначе он прижимается к нижнему краю контейнера списка
    public static void positionFooter(View activityRoot, RecyclerView recyclerView, View footer, int offset) {
        boolean keyboardVisible = isKeyboardVisible(activityRoot);

        if (!keyboardVisible) {
            View container = (View) recyclerView.getParent();
            int footerBottom = container.getBottom() - offset;
            footer.setTop(footerBottom - footer.getMeasuredHeight());
            footer.setBottom(footerBottom);
        } else {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int pos = llm.findLastVisibleItemPosition();
            if (pos != RecyclerView.NO_POSITION && pos == recyclerView.getAdapter().getItemCount() - 1) {
                View targetChild = llm.findViewByPosition(pos);
                int targetChildMarginBottom = ((ViewGroup.MarginLayoutParams) targetChild.getLayoutParams()).bottomMargin;
                // The footer's bottom lands one footer height below the last item's bottom and
                // margin, in the coordinates of the recycler's parent's parent.
                int footerBottom = ((View) recyclerView.getParent()).getTop() + recyclerView.getTop() + targetChild.getBottom() + targetChildMarginBottom + footer.getMeasuredHeight();
                footer.setTop(footerBottom - footer.getMeasuredHeight());
                footer.setBottom(footerBottom);
            } else {
                // Returns early so the visibility set below does not undo the hiding.
                footer.setVisibility(View.GONE);
                return;
            }
        }
        footer.setVisibility(View.VISIBLE);
    }

}
