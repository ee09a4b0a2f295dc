/*
 * Loads Uris that ExportCodeResources.isMediaUri accepts, and only on API 29 and later. The load
 * data uses the Uri as its signature and a BaseFragment fetcher that receives both wrapped
 * loaders, the requested size, the options and the data class.
 */
package app.media.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import common.ExportCodeResources;

import keys.ModelSignature;

import model.LoadData;
import model.Loader;

import options.DataOptions;

public final class MediaStoreUriLoader implements Loader {
    public final Context appContext;
    public final Loader fileLoader;
    public final Loader uriLoader;

    public final Class dataClass;

    public MediaStoreUriLoader(
            Context context,
            Loader fileLoader,
            Loader uriLoader,
            Class dataClass) {
        // Keeps the application context instead of the passed one, so this loader holds no
        // shorter-lived context.
        appContext = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.dataClass = dataClass;
    }

    @Override
    public boolean handles(Object o) {
        Uri uri = (Uri) o;
        // Below Android Q no Uri is handled, whatever its form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ExportCodeResources.isMediaUri(uri);
        }
        return false;
    }

    @Override
    public LoadData buildLoadData(Object o, int width, int height, DataOptions options) {
        Uri uri = (Uri) o;
        return new LoadData(
                new ModelSignature(uri),
                new BaseFragment(
                        appContext,
                        fileLoader,
                        uriLoader,
                        uri,
                        width,
                        height,
                        options,
                        dataClass));
    }
}
