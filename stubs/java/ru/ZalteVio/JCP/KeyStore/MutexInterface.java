package ru.ZalteVio.JCP.KeyStore;

/**
 * Stand-in for the JCP provider's mutex interface, as MutexImpl implements it.
 */
public interface MutexInterface {
    void lock();

    boolean tryLock();

    void unlock();

    void unlockFinally();
}
