/*
 * Two severities, WARNING and ERROR, that field errors carry.
 */
package app.validation;

public enum ErrorLevel {
    WARNING,
    ERROR
}
