/*
 * Builds load data for ImageUrl models. Each URL is first swapped for the instance already stored
 * under the same key in an optional BoundedCache, and a miss stores the new URL. A
 * UrlStreamFetcher is then created with a timeout read from the load options.
 */
package app.media.loader;

import app.bank.PermissionChecker;

import cache.BoundedCache;

import java.util.ArrayDeque;

import model.CacheKey;
import model.ImageUrl;
import model.LoadData;
import model.Loader;

import options.DataOptions;
import options.LoadOption;

import v4.UrlStreamFetcher;

public final class TimeoutCachedLoader implements Loader {

    public static final LoadOption TIMEOUT_OPTION =
            LoadOption.withDefault(
                    2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final PermissionChecker modelCache;

    public TimeoutCachedLoader(PermissionChecker modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public boolean handles(Object o) {
        ImageUrl url = (ImageUrl) o;
        return true;
    }

    @Override
    public LoadData buildLoadData(Object o, int width, int height, DataOptions options) {
        ImageUrl url = (ImageUrl) o;
        ImageUrl cachedUrl = null;
        if (modelCache != null) {
            CacheKey key = CacheKey.obtain(url);
            Object cached = ((BoundedCache) modelCache.cache).get(key);
            // the lookup key goes back to the shared pool
            ArrayDeque pool = CacheKey.pool;
            // The pool is shared, so it is locked while the lookup key is returned to it.
            synchronized (pool) {
                pool.offer(key);
            }
            cachedUrl = (ImageUrl) cached;
            if (cachedUrl == null) {
                // A second key is obtained for storing, because the lookup key has already gone
                // back to the pool and may be reused.
                CacheKey model = CacheKey.obtain(url);
                ((BoundedCache) modelCache.cache).put(model, url);
            } else {
                // On a hit the cached instance replaces the argument, so both the load data and
                // the fetcher use it.
                url = cachedUrl;
            }
        }

        int timeout = (Integer) options.get(TIMEOUT_OPTION);

        return new LoadData(url, new UrlStreamFetcher(url, timeout));
    }

}
