package ru.ZalteVio.JCP.pref;

/**
 * Thrown when a provider setting cannot be stored or names an unusable class.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
