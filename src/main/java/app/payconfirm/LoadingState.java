/*
 * Loading stages; PredicateFilter kinds 3 to 5 test two of them.
 */
package app.payconfirm;

public enum LoadingState {
    EMPTY,
    KEY_NOT_AVAILABLE,
    TRANSACTIONS_LOADING_DONE,
    OPERATIONS_LOADING_DONE,
    READY,
    FAILED;
}
