/*
 * Handles clicks for the base SelectionController header buttons. Id 0 toggles select-all and
 * updates the fragment's selection controls, 1 activates the selection callback, and any other id
 * resets it and returns to cancel mode.
 */
package app.selection;

import android.view.View;

import app.screens.BaseFilterFragment;
import app.selection.SelectionMode;

public final class SelectionClickListener implements View.OnClickListener {

    public final int actionId;
    public final SelectionController owner;

    public SelectionClickListener(SelectionController owner, int actionId) {
        this.actionId = actionId;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        switch(actionId) {
            case 0:
                owner.toggleSelectAll();
                // Precondition: a non-null listener must be a BaseFilterFragment, or the cast
                // below throws ClassCastException.
                SelectionCallbacks callbacks= owner.listener;
                if (callbacks != null) {
                    ((BaseFilterFragment) callbacks).showSelectionControls(owner.allSelected);
                }
                break;
            case 1:
                SelectionMode callback = owner.callback;
                if (callback != null) {
                    callback.activate();
                }
                break;
            default:
                callback = owner.callback;
                if (callback != null) {
                    callback.reset();
                }
                owner.showCancelMode();
                break;
        }
    }
}
