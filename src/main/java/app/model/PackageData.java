package app.model;

import java.util.List;

/**
 * The boxed product (service package) a customer is connected to, as the package reply describes
 * it: its own attributes, the limits used so far, the conditions of the free period and the
 * groups of products it includes.
 */
public final class PackageData {
    public String name;
    public String actualDate;
    public String cost;
    public String payDate;
    /** Text of the info dialog. */
    public String info;
    /** Marketing name and period; the description block is shown only when the name is there. */
    public String descriptionPrimary;
    public String descriptionSecondary;
    /** Free-period conditions: their caption, whether they are met, and the commission. */
    public String conditionsLabel;
    public boolean conditionsDone;
    public boolean freePeriod;
    public String commissionAmount;
    public String commissionCurrency;
    public List<SortedRecord> limits;
    public List<Place> conditions;
    /** Product groups, each with its items. */
    public List<Statement> products;
}
