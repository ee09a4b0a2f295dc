/*
 * Mutable pairing of a label with an on/off flag.
 */
package app.model;

public final class ToggleState {
    public String label;
    public boolean enabled;

    public ToggleState() {}
}
