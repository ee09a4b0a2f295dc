package app.keys;

/**
 * One key handed over for migration: the key (y) and the callback (x) that gets the outcome.
 */
public final class KeyMigrationRequest {
    public final Object x;
    public final Object y;
    public final int kind;

    public KeyMigrationRequest(Object key, Object callback, int kind) {
        this.y = key;
        this.x = callback;
        this.kind = kind;
    }
}
