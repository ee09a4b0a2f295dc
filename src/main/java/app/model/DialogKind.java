/*
 * Four dialog kinds an ActionItem can be tagged with.
 */
package app.model;

public enum DialogKind {
    ALLOW_SBP,
    REQUEST_SCREEN,
    DOC_DIALOG,
    INFO_DIALOG
}
