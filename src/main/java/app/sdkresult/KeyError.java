package app.sdkresult;

/**
 * Failure of an operation on a stored ElbeTor key (validation, migration, deletion), carried as
 * the key storage's numeric error code.
 */
public final class KeyError {
    public final int code;

    public KeyError(int code) {
        this.code = code;
    }
}
