/*
 * Checked exception type that has only the default constructor and no fields of its own.
 */
package app.model;

public final class PaymentException extends Exception {

}
