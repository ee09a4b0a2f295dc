/*
 * Four cache scopes, each fixed to an integer code from 0 to 3.
 */
package app.model;

public enum CacheScope {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int code;

    CacheScope(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
