package app.filter.state;

/**
 * Filter of the two SBP operation screens, one class for both: variant 0 is the SBP analytics
 * filter, variant 1 the SBP operations feed filter. The two keep the same criteria but lay out
 * the period, amount and status slots one place apart (see the field names: variant 0 first,
 * variant 1 second), and each has its own operation type slot; the getters pick the slot for the
 * variant. Texts are null or empty when not set; accountId 0 means all accounts.
 */
public final class FilterState2 {
    public final int variant;
    /** Tab of the operations feed (2 all, 1 and 0 the two directions). */
    public int mode;
    public int accountId;
    /** Operation type of variant 0. */
    public int typeOper;
    /** Operation type of variant 1. */
    public int operationType;
    public String periodTypeOrStatus;
    public String periodStartOrType;
    public String periodEndOrStart;
    public String minAmountOrPeriodEnd;
    public String maxAmountOrMinAmount;
    public String statusOrMaxAmount;
    public String tspCode;
    public String tspName;
    public String phone;

    public FilterState2(int variant) {
        this.variant = variant;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getTypeOper() {
        return variant == 0 ? typeOper : operationType;
    }

    public String getStatus() {
        return variant == 0 ? statusOrMaxAmount : periodTypeOrStatus;
    }

    public String getPeriodType() {
        return variant == 0 ? periodTypeOrStatus : periodStartOrType;
    }

    public String getStartDate() {
        return variant == 0 ? periodStartOrType : periodEndOrStart;
    }

    public String getEndDate() {
        return variant == 0 ? periodEndOrStart : minAmountOrPeriodEnd;
    }

    public String getMinAmount() {
        return variant == 0 ? minAmountOrPeriodEnd : maxAmountOrMinAmount;
    }

    public String getMaxAmount() {
        return variant == 0 ? maxAmountOrMinAmount : statusOrMaxAmount;
    }

    public String getTspId() {
        return tspCode;
    }

    public String getPhoneNumber() {
        return phone;
    }
}
