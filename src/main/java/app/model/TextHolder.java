/*
 * Immutable wrapper around a single string set at construction.
 */
package app.model;

public final class TextHolder {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
