/*
 * Mutable holder pairing an amount and its scale with an optional timestamp.
 */
package app.model;

public final class AmountLimit {
    public Long timestamp;
    public double amount;
    public int scale;
}
