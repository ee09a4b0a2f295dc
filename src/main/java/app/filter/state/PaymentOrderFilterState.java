package app.filter.state;

import com.valritix.mbcphone.widget.fields.model.DatePreset;

/**
 * Filter of the payment orders list: payer account (0 for all), receiver (an own account when
 * receiverMode is 1, otherwise a name), category ("ALL" for all), status (-1 for any), period
 * preset with its bounds, and the amount range. Texts are null when not set.
 */
public final class PaymentOrderFilterState {
    public int payerAccountId;
    public int receiverMode;
    public int receiverAccountId;
    public String receiverText;
    public String categoryCode;
    public int statusCode;
    public String period;
    public String periodStart;
    public String periodEnd;
    public String minAmount;
    public String maxAmount;

    /** Back to no filter at all, as each chip's reset does for its own part. */
    public void clear() {
        payerAccountId = 0;
        receiverAccountId = 0;
        receiverText = null;
        categoryCode = "ALL";
        statusCode = -1;
        period = DatePreset.PERIOD.toString();
        periodStart = null;
        periodEnd = null;
        minAmount = null;
        maxAmount = null;
    }
}
