package app.model2;

/**
 * Kinds of payment.
 */
public enum PaymentType {

    DEBIT,
    CREDIT,
    TRANSFER_TO_ANOTHER_BANK

}
