package app.model;

/**
 * Result of the credit calculator ("r" element of the rate reply): the rate found for the offer,
 * the monthly payment range and the overpayment, each as a number and as the bank's own text.
 * Numbers the reply leaves out stay null (the rate 0).
 */
public final class RateInfo {
    public final float rate;
    public final String rateText;
    /** Monthly payment; with paymentTo set, the first payment of a range. */
    public final Double paymentFrom;
    /** Last payment of the range, or null for a flat payment. */
    public final Double paymentTo;
    public final String paymentText;
    public final Double overpayment;
    public final String overpaymentText;
    /** The bank's text shown in place of the payment when paymentText is absent. */
    public final String summaryText;

    public RateInfo(float rate, String rateText, Double paymentFrom, Double paymentTo, String paymentText, Double overpayment, String overpaymentText, String summaryText) {
        this.rate = rate;
        this.rateText = rateText;
        this.paymentFrom = paymentFrom;
        this.paymentTo = paymentTo;
        this.paymentText = paymentText;
        this.overpayment = overpayment;
        this.overpaymentText = overpaymentText;
        this.summaryText = summaryText;
    }
}
