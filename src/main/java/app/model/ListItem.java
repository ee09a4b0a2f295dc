/*
 * Mutable holder for a list entry's label, priority and position.
 */
package app.model;

public final class ListItem {
    public int priority;
    public String label;
    public int position;
}
