/*
 * Adds nothing to MultiCallback: its only constructor passes the theme resource id straight to the
 * superclass.
 */
package app.ui.layout;

import app.callbacks.MultiCallback;

public final class ThemedDialog extends MultiCallback {
    public ThemedDialog(int themeResId) {
        super(themeResId);
    }
}
