/*
 * Process progress values: EMPTY, IN_PROCESS and FINISH.
 */
package app.payconfirm;

public enum ProcessState {
    EMPTY,
    IN_PROCESS,
    FINISH;
}
