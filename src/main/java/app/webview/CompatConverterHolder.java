/*
 * Holds one converter wrapper, built from the loaded provider when the class is first used.
 */
package app.webview;

import app.callbacks.MultiCallback;

public abstract class CompatConverterHolder {
    public static final MultiCallback converter = new MultiCallback(21, ProviderFactoryLoader.provider.getWebkitToCompatConverter());
}
