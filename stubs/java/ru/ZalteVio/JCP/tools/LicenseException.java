package ru.ZalteVio.JCP.tools;

import java.io.IOException;

/**
 * Stand-in for the provider's licence error: thrown when the provider licence is missing,
 * invalid or expired. It is an I/O error, as the TLS licence checker catches it.
 */
public class LicenseException extends IOException {

    public LicenseException(String message) {
        super(message);
    }
}
