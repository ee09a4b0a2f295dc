/*
 * States of a fixer run, from EMPTY to CONFIRMED, DECLINED or FAILED.
 */
package app.payconfirm;

public enum FixerState {
    EMPTY,
    IN_PROCESS,
    CONFIRMED,
    DECLINED,
    FAILED
}
