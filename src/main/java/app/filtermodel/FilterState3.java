package app.filtermodel;

import com.valritix.mbcphone.widget.fields.model.DatePreset;

import java.util.HashMap;
import java.util.List;

/**
 * Filter of the SBP documents screen. mode is the open tab (0 QR codes, 1 transfers, 2 refunds);
 * tabTypes holds the document types the customer may use on each tab, and a tab without an entry
 * is not offered. documentKind is one of the tab's types or "DOCUMENT_TYPE_ALL". Texts are null
 * when not set; status -1 and categoryName "ALL" mean any, accountId 0 all accounts.
 */
public final class FilterState3 {
    public final HashMap<Integer, List<String>> tabTypes;
    public int mode;

    public String documentKind;
    public String qrType;
    public String phoneNumber;
    public String receivers;
    public int status;
    public String categoryName;
    public int accountId;
    public String tspId;
    public String tspName;
    public String minAmount;
    public String maxAmount;
    public String periodKind;
    public String startDate;
    public String endDate;
    /** Text of the last search, if any. */
    public String query;

    public FilterState3(HashMap<Integer, List<String>> tabTypes) {
        this.tabTypes = tabTypes;
    }

    /** Opens the first tab the customer has and clears every criterion. */
    public void initialize() {
        for (int tab = 0; tab < 3; tab++) {
            if (hasTab(tab)) {
                mode = tab;
                break;
            }
        }
        reset();
    }

    public boolean hasTab(int tab) {
        return tabTypes != null && tabTypes.containsKey(tab);
    }

    public void setTab(int tab) {
        mode = tab;
    }

    /** Drops every criterion; the tab stays. */
    public void reset() {
        documentKind = "DOCUMENT_TYPE_ALL";
        qrType = null;
        phoneNumber = null;
        receivers = null;
        status = -1;
        categoryName = "ALL";
        accountId = 0;
        tspId = null;
        tspName = null;
        minAmount = null;
        maxAmount = null;
        periodKind = DatePreset.PERIOD.toString();
        startDate = null;
        endDate = null;
        query = null;
    }

    /** Every document type of the open tab. */
    public String[] getDocTypes() {
        List<String> types = tabTypes != null ? tabTypes.get(mode) : null;
        return types != null ? types.toArray(new String[0]) : new String[0];
    }

    /** The types the list asks for: the chosen one, or all of the tab's when none is chosen. */
    public String[] getDocumentTypes() {
        if (documentKind == null || "DOCUMENT_TYPE_ALL".equals(documentKind)) {
            return getDocTypes();
        }
        return new String[]{documentKind};
    }

    /** Statuses and their categories belong to one document type, so they are counted only then. */
    public boolean hasCategories() {
        return getDocumentTypes().length == 1;
    }
}
