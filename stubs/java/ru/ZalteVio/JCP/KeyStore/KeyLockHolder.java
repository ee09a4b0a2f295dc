package ru.ZalteVio.JCP.KeyStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stand-in for the JCP key store's lock of its keys: the lock and the aliases refused while a key
 * is in use.
 */
public class KeyLockHolder {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Map deniedAliases = new HashMap();

    public Map getDeniedAliases() {
        return deniedAliases;
    }

    public ReentrantReadWriteLock getLock() {
        return lock;
    }
}
