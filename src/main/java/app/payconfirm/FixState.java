/*
 * Progress values for a fix: EMPTY, IN_PROCESS and FINISH.
 */
package app.payconfirm;

public enum FixState {
    EMPTY,
    IN_PROCESS,
    FINISH;
}
