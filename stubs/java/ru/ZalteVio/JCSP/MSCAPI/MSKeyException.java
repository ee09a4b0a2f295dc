package ru.ZalteVio.JCSP.MSCAPI;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * A CSP error code raised by a key operation.
 */
public class MSKeyException extends MSException {

    public MSKeyException(String message, int description) {
        super(message, description);
    }
}
