package app.criteria;

/**
 * Filter of the free-format letters screen. source is the direction (FreeDocFromBank or
 * FreeDocToBank) and status its category; letters from the bank, drafts and the rest each keep
 * their own period: the preset's order number and its bounds, which are null when not set.
 * unreadFromBank is "1" to show only unread letters from the bank.
 */
public final class DocumentFilter {
    public final boolean fromBankEnabled;
    public final boolean toBankEnabled;
    public String source;
    public String status;
    public boolean obligatoryToRead;
    public String period;
    public String periodFrom;
    public String periodTo;
    public String freeDocPeriod;
    public String freeDocFrom;
    public String freeDocTo;
    public String draftsPeriod;
    public String draftsFrom;
    public String draftsTo;
    public String unreadFromBank = "0";
    public String offset;

    public DocumentFilter(boolean fromBankEnabled, boolean toBankEnabled) {
        this.fromBankEnabled = fromBankEnabled;
        this.toBankEnabled = toBankEnabled;
    }
}
