package ru.ZalteVio.JCSP.MSCAPI;

import java.security.ProviderException;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Base of the exceptions for CSP (CryptoAPI-style) error codes; keeps the code as its
 * description. The typed subclasses sort the codes of their own calls and leave the rest to
 * {@link #procCode}.
 */
public abstract class MSException extends Exception {

    private final int description;

    protected MSException() {
        this.description = 0;
    }

    protected MSException(String message) {
        super(message);
        this.description = 0;
    }

    protected MSException(String message, int description) {
        super(message);
        this.description = description;
    }

    protected MSException(String message, Throwable cause) {
        super(message, cause);
        this.description = 0;
    }

    protected MSException(Throwable cause) {
        super(cause);
        this.description = 0;
    }

    /** The CSP error code. */
    public int getDescription() {
        return description;
    }

    /** General handling of a code no typed subclass claimed: any non-zero code is an error. */
    public static void procCode(int description) {
        if (description != 0) {
            throw new ProviderException("CSP ERROR: 0x" + Integer.toHexString(description));
        }
    }

    /**
     * Whether the code is a Win32 network failure (bad net path, unexpected network error,
     * network name deleted, network unreachable, connection reset), the signs of a lost channel
     * to a network key store.
     */
    public static boolean isNetworkError(int description) {
        switch (description) {
            case 53:
            case 59:
            case 64:
            case 1231:
            case 10054:
                return true;
            default:
                return false;
        }
    }
}
