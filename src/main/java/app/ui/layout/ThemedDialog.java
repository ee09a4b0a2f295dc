package app.ui.layout;

import androidx.appcompat.app.j0_2;

/**
 * Passes the theme resource straight to the superclass and adds no behaviour of its own.
 */
public final class ThemedDialog extends j0_2 {
    public ThemedDialog(int themeResId) {
        super(themeResId);
    }
}
