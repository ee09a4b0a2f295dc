package app.model;

/**
 * Limits of the credit products in one currency, as the credit filter offers them: the amount
 * range and the term range counted in days, months and years.
 */
public final class RateScale {
    public final String currency;
    public final double minAmount;
    public final double maxAmount;
    public final int minTermDays;
    public final int maxTermDays;
    public final int minTermMonths;
    public final int maxTermMonths;
    public final int minTermYears;
    public final int maxTermYears;

    public RateScale(String currency, double minAmount, double maxAmount, int minTermDays, int maxTermDays,
                     int minTermMonths, int maxTermMonths, int minTermYears, int maxTermYears) {
        this.currency = currency;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.minTermDays = minTermDays;
        this.maxTermDays = maxTermDays;
        this.minTermMonths = minTermMonths;
        this.maxTermMonths = maxTermMonths;
        this.minTermYears = minTermYears;
        this.maxTermYears = maxTermYears;
    }
}
