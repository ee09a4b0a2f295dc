/*
 * Stores the feature names of the chosen provider in a set for lookups, built once when the class
 * is first used.
 */
package app.webview;

import java.util.Arrays;
import java.util.HashSet;

public abstract class SupportedFeatures {
    public static final HashSet supportedFeatures = new HashSet(Arrays.asList(ProviderFactoryLoader.provider.getFeatureNames()));
}
