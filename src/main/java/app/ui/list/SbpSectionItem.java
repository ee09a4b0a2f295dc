package app.ui.list;

/**
 * One tile of the fast payment system sections grid: the section id it opens, its title and
 * description strings, and its icon as a theme attribute with the drawable used when the theme
 * sets none.
 */
public final class SbpSectionItem {
    public final int id;
    public final int title;
    public final int iconAttr;
    public final int iconRes;
    public final int description;
    /** A description computed from the customer's rights (the documents section), shown instead. */
    public String descriptionText;

    public SbpSectionItem(int id, int title, int iconAttr, int iconRes, int description) {
        this.id = id;
        this.title = title;
        this.iconAttr = iconAttr;
        this.iconRes = iconRes;
        this.description = description;
    }
}
