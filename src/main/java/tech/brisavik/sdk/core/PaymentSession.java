/*
 * An OperationState that also carries a Credentials value in config2.
 */
package tech.brisavik.sdk.core;

public final class PaymentSession extends OperationState {
   public Credentials config2;
}
