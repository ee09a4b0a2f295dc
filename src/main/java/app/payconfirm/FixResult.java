/*
 * Transaction fix outcome; TransactionFixCallback records FAILED on error.
 */
package app.payconfirm;

public enum FixResult {
    FAILED,
    SUCCESS;
}
