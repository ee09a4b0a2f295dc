/*
 * Provider that builds a new TransportBackendRegistry on every get, from a context and the
 * LocationInfo produced by the given BackendProvider.
 */
package app.transport.backend;

import android.content.Context;

import providers.ContextProvider;
import providers.Provider;

/**
 * Класс, умеющий создавать {@link TransportBackendRegistry}.
 */
public final class TransportBackendRegistryProvider implements Provider {

    public final di.Provider contextProvider;
    public final di.Provider registryProvider;

    public TransportBackendRegistryProvider(ContextProvider contextProvider, BackendProvider registryProvider) {
        this.contextProvider = contextProvider;
        this.registryProvider = registryProvider;

    }

    @Override
    public final Object get() {
        // The BackendProvider must have kind 0; any other kind yields a TransportBackend and the
        // LocationInfo cast fails.
        return new TransportBackendRegistry((Context) this.contextProvider.get(),
                (LocationInfo) this.registryProvider.get());
    }
}
