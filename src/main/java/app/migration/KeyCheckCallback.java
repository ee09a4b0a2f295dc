package app.migration;

/**
 * Result of checking a PC key password; the password dialog's callback implements it.
 */
public interface KeyCheckCallback {
}
