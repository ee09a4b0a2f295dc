package app.filter.state;

/**
 * Filter of the analytics screen: account (-1 for all), period preset with its bounds, amount range,
 * receivers (the counterparty name sent with the request), operation type (0 outflows, 1 inflows,
 * 2 turnovers) and a few criteria that only take part in the load key. Texts are null or empty
 * when not set.
 */
public final class AnalyticsFilter {
    public int accountId;
    public String searchText;
    public String period;
    public String startDate;
    public String endDate;
    public String minAmount;
    public String maxAmount;
    public String receivers;
    public String counterparty;
    public String status;
    public int operationType;
}
