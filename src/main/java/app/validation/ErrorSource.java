/*
 * Contract for a field error: message, severity, custom-text flag and ignore switch.
 */
package app.validation;

public interface ErrorSource {
    boolean getCustomText();

    ErrorLevel getLevel();

    String getMessage();

    void setIgnored(boolean z);
}
