package ru.ZalteVio.JCP.pref;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Thrown when a provider setting cannot be stored or names an unusable class.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
