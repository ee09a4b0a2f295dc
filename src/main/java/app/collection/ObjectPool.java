package app.collection;

import java.util.ArrayDeque;

/**
 * A small pool of reusable objects: acquire gives a released one (or null when none is left),
 * release keeps an object for reuse up to the pool's size.
 */
public final class ObjectPool {

    /** The pool shared by the byte buffer readers. */
    public static ObjectPool instance;

    private final int maxSize;
    private final ArrayDeque<Object> pool = new ArrayDeque<>();

    public ObjectPool() {
        this(16);
    }

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object acquire() {
        return pool.poll();
    }

    /** False when the pool is full or already holds the object. */
    public synchronized boolean release(Object object) {
        if (pool.size() >= maxSize || pool.contains(object)) {
            return false;
        }
        return pool.add(object);
    }
}
