package ru.ZalteVio.JCSP.Key;

import ru.ZalteVio.JCSP.MSCAPI.KeyHandle;

/**
 * Stand-in for one slot of a JCSP public key: its CSP key handle, guarded by its lock.
 */
public class KeyValue {
    public final Object lock;
    public KeyHandle keyHandle;
    public boolean created;

    public KeyValue(Object lock) {
        this.lock = lock;
    }
}
