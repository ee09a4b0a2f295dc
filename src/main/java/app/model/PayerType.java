/*
 * Two payer choices, OUR and OTHER; ordinals follow the declaration order.
 */
package app.model;

public enum PayerType {
    OUR,
    OTHER
}
