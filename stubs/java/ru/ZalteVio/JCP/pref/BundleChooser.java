package ru.ZalteVio.JCP.pref;

import java.util.ResourceBundle;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Picks the provider's message bundles for the default locale.
 */
public final class BundleChooser {

    private BundleChooser() {
    }

    public static ResourceBundle getDefaultBundle(String name) {
        return ResourceBundle.getBundle(name);
    }
}
