package ru.ZalteVio.CAdES.exception;

import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Stand-in for the error of the provider's CAdES library, with its reason code.
 */
public class CAdESException extends AdESException {
    public CAdESException(Integer reason) {
        super(reason);
    }

    public CAdESException(String message, Integer reason) {
        super(message, reason);
    }
}
