/*
 * Wraps a MessageDigest so it can be pooled; getInfo returns the LocationInfo created with each
 * instance, as Poolable requires.
 */
package app.cache;

import java.security.MessageDigest;

import app.pool.LocationInfo;
import app.pool.Poolable;

/** Дайджест, хранимый в пуле. */
public final class PooledDigest implements Poolable {

    public final LocationInfo pool = new LocationInfo();

    public final MessageDigest digest;

    @Override
    public final LocationInfo getInfo() {
        return this.pool;
    }

    public PooledDigest(final MessageDigest digest) {
        this.digest = digest;
    }
}
