/*
 * Empty abstract class with no fields, methods or constructors of its own.
 */
package app.ui.list;

public abstract class StatusSwitchMap {
}
