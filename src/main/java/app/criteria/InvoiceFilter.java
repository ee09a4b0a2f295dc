package app.criteria;

/**
 * Filter of the invoices list. invoiceType picks the direction ("OutgoingInvoice" or
 * "ActWorkComplete"); outgoing and incoming documents keep separate criteria, each with a period
 * preset and its bounds, a counterparty name and INN, and an amount range. Texts are null when not
 * set; accountId 0 means all accounts.
 */
public final class InvoiceFilter {
    public String invoiceType;
    public int accountId;

    public String outgoingName;
    public String outgoingInn;
    public String outgoingPeriod;
    public String outgoingStartDate;
    public String outgoingEndDate;
    public String outgoingMinAmount;
    public String outgoingMaxAmount;

    public String incomingName;
    public String incomingInn;
    public String incomingPeriod;
    public String incomingStartDate;
    public String incomingEndDate;
    public String incomingMinAmount;
    public String incomingMaxAmount;
}
