package app.accountdetails;

/**
 * One entry of the point-of-sale actions sheet: the action code, its icon as a theme attribute
 * with the drawable used when the theme sets none, and its text.
 */
public class MarketActionItem {
    public final int action;
    public final int iconAttr;
    public final int iconRes;
    public final String text;

    public MarketActionItem(int action, int iconAttr, int iconRes, String text) {
        this.action = action;
        this.iconAttr = iconAttr;
        this.iconRes = iconRes;
        this.text = text;
    }
}
