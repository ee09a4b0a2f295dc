package app.model;

import java.util.ArrayList;

/**
 * One boxed product (service package) of the bank's offer, as the tariff reply lists it: its card
 * in the list and the page opened from it. Status 0 is not connected, 1 on, 2 in processing,
 * 3 frozen. The list card and the product page name a few values differently; those are kept
 * under both names.
 */
public final class BoxedProductItem {
    public String id;
    public String packageId;
    public int status;
    /** Place in the offer; lower comes first. */
    public int order;
    public String title;
    public String productName;
    public String subtitle;
    public String description;
    public String monthlyCost;
    public String backgroundColor;
    public String textColor;
    /** Data URI of the product's picture. */
    public String iconUrl;
    public String imageUrl;
    /** Marketing name and period, shown on connected products. */
    public String firstInformer;
    public String captionPrimary;
    public String firstValue;
    public String captionSecondary;
    public String linkUrl;
    /** Whether the customer may switch to this package. */
    public boolean connected;
    /** The date from which a package being connected is active, shown while it is processed. */
    public String notifyText;
    /** Limits of the package, as SortedRecord. */
    public ArrayList records;
}
