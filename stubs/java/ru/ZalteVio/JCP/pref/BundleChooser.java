package ru.ZalteVio.JCP.pref;

import java.util.ResourceBundle;

/**
 * Picks the provider's message bundles for the default locale.
 */
public final class BundleChooser {

    private BundleChooser() {
    }

    public static ResourceBundle getDefaultBundle(String name) {
        return ResourceBundle.getBundle(name);
    }
}
