/*
 * Accepts Uri models whose scheme is http or https and hands them to the wrapped loader as
 * ImageUrl values built from the Uri's string form.
 */
package app.media.loader;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import model.ImageUrl;
import model.LoadData;
import model.Loader;

import options.DataOptions;

public final class HttpSchemeUriLoader implements Loader {
    public static final Set ALLOWED_SCHEMES = Collections.unmodifiableSet(
            new HashSet(Arrays.asList(
                    "http",
                    "https"
            )));

    public final Loader delegate;

    public HttpSchemeUriLoader(Loader urlLoader) {
        delegate = urlLoader;
    }

    @Override
    public boolean handles(Object o) {
        Uri uri = (Uri) o;
        // A relative Uri has a null scheme, which the set does not contain, so it is not handled.
        return ALLOWED_SCHEMES.contains(uri.getScheme());
    }

    @Override
    public LoadData buildLoadData(Object o, int width, int height, DataOptions options) {
        Uri uri = (Uri) o;
        // Only the model type changes here; width, height and options reach the delegate as given.
        ImageUrl url = new ImageUrl(uri.toString());
        return delegate.buildLoadData(url, width, height, options);
    }
}
