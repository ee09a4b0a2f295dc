package ru.ZalteVio.JCP.pref;

import java.util.ResourceBundle;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The provider's resource bundle, loaded once when the provider starts.
 */
public final class JCPRes {

    private static ResourceBundle resources;

    private JCPRes() {
    }

    /** Loads the bundle; a missing bundle fails with MissingResourceException. */
    public static synchronized void load() {
        if (resources == null) {
            resources = BundleChooser.getDefaultBundle("ru.ZalteVio.JCP.pref.resources.res");
        }
    }
}
