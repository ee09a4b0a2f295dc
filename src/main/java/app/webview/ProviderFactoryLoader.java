/*
 * Chooses the WebView compat provider once, during class initialization, and stores it in provider
 * for CompatConverterHolder and SupportedFeatures. If the provider factory class is not found,
 * FallbackCompatProvider is used. Any other reflection failure is rethrown as a RuntimeException;
 * that fails class initialization, and each later use of this class then throws
 * NoClassDefFoundError.
 */
package app.webview;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import app.ui.action.CompatWrapper;
import views.ViewFinder;
import bd.ProductNavigator;

public abstract class ProviderFactoryLoader {
    public static final CompatProvider provider;

    static {
        CompatProvider compatWrapper;
        InvocationHandler handler;
        try {
            handler = ViewFinder.createProviderFactoryHandler();
        } catch (ClassNotFoundException e) {
            // The WebView provider has no support library glue, so a fallback is used
            handler = null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        // A found handler is cast to the factory boundary interface and wrapped.
        if (handler == null) {
            compatWrapper = new FallbackCompatProvider();
        } else {
            compatWrapper = new CompatWrapper(21, (WebViewProviderFactoryBoundaryInterface) ProductNavigator.castToBoundaryInterface(WebViewProviderFactoryBoundaryInterface.class, handler));
        }
        provider = compatWrapper;
    }
}
