/*
 * Drives a selection header with cancel, clear-selection and select-all buttons, plus a bottom bar
 * holding a counter and an action button. The constructor finds the header buttons and then calls
 * the overridable setupClickListeners, so subclass overrides run before their own fields are
 * assigned. updateSelection sets the UI from the count: a positive count shows the bar and swaps
 * cancel for clear, while zero hides the bar and swaps back. listener and callback are optional
 * and null-checked before each use.
 */
package app.selection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.resources.ViewIds;
import app.screens.BaseFilterFragment;
import app.selection.SelectionMode;
import app.transition.TransitionUtils;

// bottom bar controller
public abstract class SelectionController {
    public final ViewGroup container;
    public final Fragment fragment;
    public final TextView cancelButton;
    public final TextView clearButton;
    public final TextView selectAllButton;
    public final ViewGroup bottomBar;
    public boolean allSelected;
    public SelectionCallbacks listener;
    public SelectionMode callback;

    public SelectionController(Fragment fragment, ViewGroup header, ViewGroup bottomLayout) {
        this.fragment = fragment;
        container = header;
        cancelButton = header.findViewById(ViewIds.btn_cancel);
        clearButton = header.findViewById(ViewIds.btn_clear_selection);
        selectAllButton = header.findViewById(ViewIds.btn_select_all);
        bottomBar = bottomLayout;
        // Called last because overrides use the header views found above.
        setupClickListeners();
    }

    public final void showCancelMode() {
        // Guarded on clear being visible, so the transition runs only when the buttons actually
        // swap and repeated calls do nothing.
        if (clearButton.getVisibility() == View.VISIBLE) {
            TransitionUtils.beginDelayedTransition(container, null);
            clearButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    public final void updateSelection(int selectionCount, boolean multiSelection) {
        TextView counter = bottomBar.findViewById(ViewIds.counter);
        counter.setText(String.valueOf(selectionCount));
        // INVISIBLE rather than GONE keeps the bar's space in the layout. For example, a count of
        // 0 hides the bar without shifting the views around it.
        bottomBar.setVisibility(selectionCount > 0 ?  View.VISIBLE : View.INVISIBLE);
        View payButton = bottomBar.findViewById(ViewIds.button);
        // The action button's enabled state follows multiSelection alone, not the count.
        payButton.setEnabled(multiSelection);
        if (selectionCount > 0) {
            if (clearButton.getVisibility() == View.GONE) {
                TransitionUtils.beginDelayedTransition(container, null);
                cancelButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            showCancelMode();
        }
    }

    public void setupClickListeners() {
        cancelButton.setOnClickListener(new SelectionClickListener(this, 0));
        selectAllButton.setOnClickListener(new SelectionClickListener(this, 1));
        clearButton.setOnClickListener(new SelectionClickListener(this, 2));
    }

    public void toggleSelectAll() {
        allSelected ^= true;
        // The callback learns the new state before the fragment does; a listener that is not a
        // BaseFilterFragment makes the cast throw.
        if (callback != null) {
            callback.setHighlighted(allSelected);
        }
        if (listener != null) {
            ((BaseFilterFragment) listener).showSelectionControls(allSelected);
        }
    }
}
