package ru.ZalteVio.JCSP.MSCAPI;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * The channel to a network key store (HSM) was lost during an operation.
 */
public class MSHsmChannelClosedException extends MSException {

    public MSHsmChannelClosedException(String message) {
        super(message);
    }
}
