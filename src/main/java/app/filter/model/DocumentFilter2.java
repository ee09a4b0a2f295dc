package app.filter.model;

import com.valritix.mbcphone.widget.fields.model.DatePreset;

/**
 * Filter of the market operations screen. operationKind is the open tab ("docs", "payments" or
 * "qr"); dictionaryKeys name the operation lists whose titles make the category choice. Texts are
 * null when not set; category and status "ALL"-like defaults mean any, accountId 0 all accounts.
 */
public final class DocumentFilter2 {
    public String[] dictionaryKeys;
    public String operationKind;
    public int accountId;
    public String category;
    public String documentType;
    public String paymentsType;
    public String status;
    public String qrType;
    public String period;
    public String periodStart;
    public String periodEnd;
    public String minAmount;
    public String maxAmount;
    public boolean withoutAmount;

    /** Drops every criterion; the tab and the dictionaries stay. */
    public void reset() {
        accountId = 0;
        category = "ALL";
        documentType = null;
        paymentsType = null;
        status = null;
        qrType = null;
        period = DatePreset.PERIOD.toString();
        periodStart = null;
        periodEnd = null;
        minAmount = null;
        maxAmount = null;
        withoutAmount = false;
    }
}
