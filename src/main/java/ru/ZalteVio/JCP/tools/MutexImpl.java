/*
 * Non-reentrant lock built on this object's monitor: lock waits until the flag is clear and then
 * sets it, tryLock sets it only if clear, and unlock and unlockFinally both clear it and wake all
 * waiters. No owner is recorded, so any thread may unlock, and a thread calling lock twice waits
 * until another thread unlocks. An interrupt during the wait is rethrown unchecked through
 * sneakyThrow.
 */
package ru.ZalteVio.JCP.tools;

import ru.ZalteVio.JCP.KeyStore.MutexInterface;

public class MutexImpl implements MutexInterface {
    private boolean locked = false;

    public MutexImpl() {
    }

    @Override
    public synchronized void lock() {
        try {
            if (this.locked) {
                // A loop, because after notifyAll another waiter may take the lock first.
                while(this.locked) {
                    this.wait();
                }
            }

            this.locked = true;
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public synchronized boolean tryLock() {
        if (this.locked) {
            return false;
        } else {
            this.locked = true;
            return true;
        }
    }

    @Override
    public synchronized void unlock() {
        this.locked = false;
        this.notifyAll();
    }

    @Override
    public synchronized void unlockFinally() {
        this.locked = false;
        this.notifyAll();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
