/*
 * Immutable triple of label, float rate and double amount, all set once in the constructor.
 */
package app.model;

public final class Quantity {
    public final String label;
    public final float rate;
    public final double amount;

    public Quantity(String label, float rate, double amount) {
        this.label = label;
        this.rate = rate;
        this.amount = amount;
    }

}
