/*
 * Declares FieldSwitchMaps, an empty abstract class with no members or state.
 */
package app.widget.mapping;

public abstract class FieldSwitchMaps {
}
