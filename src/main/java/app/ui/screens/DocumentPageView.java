/*
 * Contract for a document page view that can be cleared, drawn and given a callback dispatcher;
 * showing messages and styling text are optional no-ops.
 */
package app.ui.screens;

import android.view.View;
import android.widget.TextView;

import app.callbacks.CallbackDispatcher;

public interface DocumentPageView {
    void clear();

    View draw();

    default void showMessage(String str) {
    }

    default void applyStyle(TextView textView) {
    }

    void setListener(CallbackDispatcher callbackDispatcher);
}
