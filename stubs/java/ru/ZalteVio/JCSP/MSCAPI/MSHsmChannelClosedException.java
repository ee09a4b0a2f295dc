package ru.ZalteVio.JCSP.MSCAPI;

/**
 * The channel to a network key store (HSM) was lost during an operation.
 */
public class MSHsmChannelClosedException extends MSException {

    public MSHsmChannelClosedException(String message) {
        super(message);
    }
}
