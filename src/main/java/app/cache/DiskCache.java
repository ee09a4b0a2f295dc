package app.cache;

import java.io.File;

import app.engine.DocumentFieldsListener;
import app.key.SimInfo;

/** Дисковый кеш. */
public interface DiskCache {

    /**
     * Both put and getFile address entries by a SimInfo key.
     */
    void put(SimInfo cacheBuilder, DocumentFieldsListener showOperationResultInteractor);

    File getFile(SimInfo cacheBuilder);


}
