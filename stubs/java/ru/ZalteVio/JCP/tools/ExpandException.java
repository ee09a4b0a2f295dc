package ru.ZalteVio.JCP.tools;

/**
 * Thrown when a path with ${property} references cannot be expanded.
 */
public class ExpandException extends Exception {

    public ExpandException(String message) {
        super(message);
    }
}
