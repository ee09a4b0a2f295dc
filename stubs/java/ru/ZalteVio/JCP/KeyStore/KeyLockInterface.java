package ru.ZalteVio.JCP.KeyStore;

import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stand-in for the JCP key store's key lock interface: the lock and the refused aliases.
 */
public interface KeyLockInterface {
    Map getDeniedAliases();

    ReentrantReadWriteLock getLock();
}
