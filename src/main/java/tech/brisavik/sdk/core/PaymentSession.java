package tech.brisavik.sdk.core;

/**
 * Adds only the second credentials field.
 */
public final class PaymentSession extends DocumentFieldsListener {
   public Credentials config2;
}
