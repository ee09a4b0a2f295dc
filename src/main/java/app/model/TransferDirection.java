/*
 * Two sources a transfer can come from: credit or debit.
 */
package app.model;

public enum TransferDirection {

    FROM_CREDIT,
    FROM_DEBIT

}
