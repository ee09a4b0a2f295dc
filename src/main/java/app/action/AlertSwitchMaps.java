/*
 * Declares an empty abstract class that has no fields or methods.
 */
package app.action;

public abstract class AlertSwitchMaps {
}
