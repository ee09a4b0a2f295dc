/*
 * The user's choice for an operation, carried by DecisionOption into the fixer.
 */
package app.payconfirm;

public enum ConfirmDecision {
    CONFIRM,
    DECLINE
}
