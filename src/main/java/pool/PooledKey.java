package pool;

/**
 * A reusable lookup key of an object pool: the data it stands for and its type. Both are cleared
 * before the key goes back to the pool.
 */
public final class PooledKey {

    public Object data;
    public Object type;
}
