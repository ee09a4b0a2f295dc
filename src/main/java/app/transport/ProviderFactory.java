/*
 * Builds one of two storage objects each time get() is called, choosing by providerType: any
 * nonzero value yields a TransportService and zero yields a StorageImpl. The same four providers
 * serve both branches with different meanings, so what each must supply depends on the type
 * chosen. Nothing is cached, so every call asks the providers again and returns a new object.
 */
package app.transport;

import android.content.Context;

import clock.Clock;

import di.Factory;

import events.EventDispatcher;

import inject.Provider;

import java.util.concurrent.Executor;

import scheduling.Scheduler;

import storage.StorageConfig;
import storage.StorageImpl;
import storage.TransportService;
import storage.TransportStorage;

public final class ProviderFactory implements Factory {
    public final Provider contextProvider;
    public final Provider executorProvider;
    public final Provider registryProvider;
    public final Provider storageProvider;
    public final int providerType;

    public ProviderFactory(Provider contextProvider, Provider registryProvider, Factory storageFactory, Provider executorProvider, int providerType) {
        this.providerType = providerType;
        this.contextProvider = contextProvider;
        this.registryProvider = registryProvider;
        // Assigning the Factory to a Provider field works only because Factory is a subtype of
        // Provider.
        this.storageProvider = storageFactory;
        this.executorProvider = executorProvider;
    }

    @Override // inject.Provider
    public final Object get() {
        int type = this.providerType;
        if (type != 0) {
            // In this branch contextProvider must give an Executor and executorProvider a
            // Scheduler, or the casts throw ClassCastException.
            return new TransportService((Executor) this.contextProvider.get(), (EventDispatcher) this.registryProvider.get(), (TransportStorage) this.storageProvider.get(), (Scheduler) this.executorProvider.get());
        }
        Context context = (Context) this.contextProvider.get();
        EventDispatcher eventDispatcher = (EventDispatcher) this.registryProvider.get();
        StorageConfig storageConfig = (StorageConfig) this.storageProvider.get();
        // The clock is fetched but not passed on.
        Clock clock = (Clock) this.executorProvider.get();
        return new StorageImpl(context, eventDispatcher, storageConfig);
    }
}
