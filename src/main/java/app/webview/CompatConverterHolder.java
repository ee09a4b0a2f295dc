package app.webview;

import androidx.appcompat.app.j0_2;

/**
 * The converter is built once, on first use of this class, from the shared provider.
 */
public abstract class CompatConverterHolder {
    public static final j0_2 converter = new j0_2(21, ProviderFactoryLoader.provider.getWebkitToCompatConverter());
}
