/*
 * Holds the executor, backend registry, storage, event dispatcher and scheduler that a transport
 * backend works with. The constructor sets each of them once as a final field, and no behaviour is
 * defined here. The single shared logger is named after TransportLog, not after this class.
 */
package app.transport;

import app.transport.backend.TransportBackendRegistry;

import events.EventDispatcher;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import runtime.TransportLog;

import scheduling.Scheduler;

import storage.TransportStorage;

public final class TransportBackend implements TransportContract {
    public static final Logger LOGGER = Logger.getLogger(TransportLog.class.getName());
    public final Executor executor;
    public final EventDispatcher dispatcher;
    public final Scheduler scheduler;
    public final TransportStorage storage;
    public final TransportBackendRegistry transportRegistry;

    public TransportBackend(Executor executor, TransportBackendRegistry transportRegistry, TransportStorage storage, EventDispatcher dispatcher, Scheduler scheduler) {
        this.executor = executor;
        this.transportRegistry = transportRegistry;
        this.storage = storage;
        this.dispatcher = dispatcher;
        this.scheduler = scheduler;
    }
}
