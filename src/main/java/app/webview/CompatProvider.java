/*
 * Lists the feature names and webkit converter that the loaded WebView provider exposes.
 */
package app.webview;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface CompatProvider {
    String[] getFeatureNames();

    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
}
