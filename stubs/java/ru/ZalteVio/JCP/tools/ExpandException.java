package ru.ZalteVio.JCP.tools;

/**
 * Stand-in for a part of the GOST crypto provider (not served by any registry).
 * <p>
 * Thrown when a path with ${property} references cannot be expanded.
 */
public class ExpandException extends Exception {

    public ExpandException(String message) {
        super(message);
    }
}
