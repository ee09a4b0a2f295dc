/*
 * Three kinds of payment: debit, credit, and transfer to another bank.
 */
package app.model;

public enum PaymentType {

    DEBIT,
    CREDIT,
    TRANSFER_TO_ANOTHER_BANK

}
