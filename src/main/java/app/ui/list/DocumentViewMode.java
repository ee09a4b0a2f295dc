/*
 * Declares two modes, CREATE and VIEW, and nothing else.
 */
package app.ui.list;

public enum DocumentViewMode {
    CREATE,
    VIEW
}
