/*
 * Tells whether an action targets one document or a selection.
 */
package app.signing.flow;

public enum ActionType {
    SINGLE_DOCUMENT,

    SELECTION
}
