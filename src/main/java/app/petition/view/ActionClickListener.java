/*
 * Adapts a DocumentActionCallbacks into a view click listener that forwards each click to the
 * callbacks' onActionClick.
 */
package app.petition.view;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

    public final DocumentActionCallbacks callbacks;
    public final int actionType;

    public ActionClickListener(DocumentActionCallbacks callbacks, int actionType) {
        this.actionType = actionType;
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(View v) {
        int actionType = this.actionType;
        DocumentActionCallbacks callbacks = this.callbacks;
        // The case 0 branch and the default branch both call onActionClick, so every actionType
        // value leads to the same callback.
        switch (actionType) {
            case 0:
                callbacks.onActionClick();
                break;
            default:
                callbacks.onActionClick();
                break;
        }
    }
}
