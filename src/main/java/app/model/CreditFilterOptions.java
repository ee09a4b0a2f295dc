package app.model;

import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;

import java.util.List;

/**
 * What the bank offers to filter credit offers by: whether an individual rate may be asked for,
 * the tags, credit goals, legal forms, proceeds ranges, provision types and the rate scales (one
 * per currency, with the amount and term ranges). A section missing from the reply is null.
 */
public final class CreditFilterOptions {
    public final boolean individualRateAllowed;
    public final List<SimpleDictItem> chipItems;
    public final List<SimpleDictItem> creditGoals;
    public final List<SimpleDictItem> legalForms;
    public final List<OrgProceeds> proceeds;
    public final List<SimpleDictItem> provisionsTypes;
    public final List<RateScale> rateScales;

    public CreditFilterOptions(boolean individualRateAllowed, List chipItems, List creditGoals, List legalForms,
                               List proceeds, List provisionsTypes, List rateScales) {
        this.individualRateAllowed = individualRateAllowed;
        this.chipItems = chipItems;
        this.creditGoals = creditGoals;
        this.legalForms = legalForms;
        this.proceeds = proceeds;
        this.provisionsTypes = provisionsTypes;
        this.rateScales = rateScales;
    }
}
