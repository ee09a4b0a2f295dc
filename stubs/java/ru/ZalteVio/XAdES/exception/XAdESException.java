package ru.ZalteVio.XAdES.exception;

import ru.ZalteVio.AdES.exception.AdESException;

/**
 * Stand-in for the error of the provider's XAdES library, with its reason code.
 */
public class XAdESException extends AdESException {
    public XAdESException(Integer reason) {
        super(reason);
    }
}
