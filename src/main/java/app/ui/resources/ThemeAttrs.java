package app.ui.resources;

import com.google.android.material.R;

/**
 * Material theme attributes the styled widgets pass as their default style when a layout names
 * none.
 */
public final class ThemeAttrs {
    public static final int tabStyle = R.attr.tabStyle;
    public static final int bottomNavigationStyle = R.attr.bottomNavigationStyle;

    private ThemeAttrs() {
    }
}
