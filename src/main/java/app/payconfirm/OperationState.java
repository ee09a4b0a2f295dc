/*
 * States of ConfirmOperationPresenter, from EMPTY to CONFIRMED, DECLINED or FAILED.
 */
package app.payconfirm;

public enum OperationState {
    EMPTY,
    IN_PROCESS,
    CONFIRMED,
    DECLINED,
    FAILED
}
