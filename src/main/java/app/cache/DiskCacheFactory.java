/*
 * Builds a SessionState that describes a size-capped disk cache inside the application cache
 * directory, optionally under a subfolder whose name comes from the services object.
 * createDiskCache resolves the directory, makes sure it exists, and fills the descriptor with the
 * directory, the size limit and two helper objects, or returns null when no usable directory
 * exists.
 */
package app.cache;

import android.content.Context;

import java.io.File;

import app.auth.AppServices;
import app.disk.SessionState;

/**
 * <p>Фабрика дискового кеша, размещаемого в каталоге кеша приложения, с максимальным размером {@link #maxSize}.</p>
 */
public abstract class DiskCacheFactory {

    public final AppServices config;

    /**
     * 1024 * 1024 * 250 = 262,144,000 bytes (250 MiB); the int product stays below 2^31, so it
     * does not overflow before widening to long.
     */
    public final long maxSize = 1024 * 1024 * 250;

    public DiskCacheFactory(final AppServices config) {
        this.config = config;
    }

    /** Создаёт дисковый кеш или возвращает null, если каталог кеша недоступен. */
    public final SessionState createDiskCache() {
        File cacheDir = ((Context) this.config.state).getCacheDir();
        if (cacheDir==null){
            cacheDir = null;
        }else if ((String) this.config.delegate != null) {
            cacheDir = new File(cacheDir, (String) this.config.delegate);
        }

        if (cacheDir == null) {
            return null;
        } else {
            // mkdirs also returns false when the directory already exists, so this check accepts
            // an existing directory and rejects only a missing path or a plain file.
            if (!cacheDir.mkdirs()) {
                if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                    return null;
                }
            }

            SessionState factorye = new SessionState();
            factorye.writeLocker = new AppServices(21);
            factorye.directory = cacheDir;
            factorye.maxSize = maxSize;
            factorye.keyGenerator = new AppServices(23);
            return factorye;
        }
    }
}
