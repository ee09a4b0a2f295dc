package ru.ZalteVio.JCSP.MSCAPI;

/**
 * A CSP error code raised by a key operation.
 */
public class MSKeyException extends MSException {

    public MSKeyException(String message, int description) {
        super(message, description);
    }
}
