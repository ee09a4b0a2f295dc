package ru.ZalteVio.AdES.exception;

/**
 * Stand-in for the error of the provider's AdES (advanced electronic signature) library: the
 * reason code of the failure.
 */
public class AdESException extends Exception {
    public final Integer reason;

    public AdESException(Integer reason) {
        super("AdES error " + reason);
        this.reason = reason;
    }

    public AdESException(String message, Integer reason) {
        super(message);
        this.reason = reason;
    }
}
