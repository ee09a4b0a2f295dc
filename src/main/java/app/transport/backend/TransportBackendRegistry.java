/*
 * Creates a backend per name on first request and caches it, building each from a factory looked
 * up in a BackendRegistry and a BackendContext made from the stored context, both clocks and the
 * name. Later calls for the same name return the cached instance.
 */
package app.transport.backend;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import registry.BackendRegistry;

import java.util.HashMap;

/**
 * Класс, кэширующий {@link HostSelectionPresenter} по именам бекендов.
  */
public final class TransportBackendRegistry {
    public final BackendRegistry backendFactory;
    public final LocationInfo backendConfig;
    public final HashMap backendCache;

    public TransportBackendRegistry(Context applicationContext,
                                    LocationInfo backendInitConfig) {
        this.backendFactory = new  BackendRegistry(3, applicationContext);
        this.backendCache = new HashMap();
        this.backendConfig = backendInitConfig;
    }

    /**
     * Synchronized so concurrent callers for one name cannot both create a backend; the first
     * creation wins and is reused.
     */
    public final synchronized HostSelectionPresenter getBackend(String backendName) {
        if (this.backendCache.containsKey(backendName)) {
            return (HostSelectionPresenter) this.backendCache.get(backendName);
        } else {
            CctBackendFactory factory = this.backendFactory.getFactory(backendName);
            // An unknown name returns null and caches nothing, so the factory lookup is repeated
            // on each later call for it.
            if (factory == null) {
                return null;
            } else {
                BackendContext config =
                        new BackendContext(
                                this.backendConfig.context,
                                this.backendConfig.clock,
                                this.backendConfig.uptimeClock,
                                backendName);
                HostSelectionPresenter backend = factory.create(config);
                this.backendCache.put(backendName, backend);
                return backend;
            }
        }
    }
}
