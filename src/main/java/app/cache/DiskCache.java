package app.cache;

import java.io.File;

import com.bumptech.glide.load.Key;

/** Дисковый кеш. */
public interface DiskCache {

    /**
     * Both put and getFile address entries by a cache key.
     */
    void put(Key cacheBuilder, com.bumptech.glide.load.engine.cache.DiskCache.Writer showOperationResultInteractor);

    File getFile(Key cacheBuilder);


}
