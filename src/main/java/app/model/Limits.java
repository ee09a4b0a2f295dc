/*
 * Limit settings; boxed amount and day bounds may be null, unlike rate.
 */
package app.model;

public final class Limits {
    public boolean enabled;
    public Double minAmount;
    public Double maxAmount;
    public float rate;
    public Integer minDays;
    public Integer maxDays;

    public Limits() {}
}
