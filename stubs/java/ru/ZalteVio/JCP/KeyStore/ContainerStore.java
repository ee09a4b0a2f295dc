package ru.ZalteVio.JCP.KeyStore;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the JCP provider's container store (the key store engine, which no registry
 * serves): only the lock that its actions take on it.
 */
public final class ContainerStore {
    private final ReentrantLock lock = new ReentrantLock();

    public static ContainerStore getLocker(ContainerStore store) {
        return store;
    }

    /** Takes the store's lock and returns it. */
    public Object lock() {
        lock.lock();
        return lock;
    }
}
