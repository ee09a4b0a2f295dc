package app.filter;

/**
 * Filter of the currency transfer list: account id (0 for all), status (-1 for any), receiver,
 * category, period type with its start and end, amount range. Text values are null when not set.
 */
public final class TransferFilterState {
    public int accountId;
    public int status;
    public String receiver;
    public String category;
    public String periodType;
    public String periodStart;
    public String periodEnd;
    public String minAmount;
    public String maxAmount;
}
