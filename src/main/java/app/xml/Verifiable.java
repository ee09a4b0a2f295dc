/*
 * Declares one boolean query, isValid, that implementing classes must provide.
 */
package app.xml;

public interface Verifiable {
    boolean isValid();
}
