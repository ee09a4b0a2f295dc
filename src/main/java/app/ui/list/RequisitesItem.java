package app.ui.list;

/**
 * One row of the requisites list: viewType 1 is a group header (label only), 2 a divider, 3 a
 * label with its value that can be copied or shared.
 */
public final class RequisitesItem {
    public final int viewType;
    public final String label;
    public final String value;

    public RequisitesItem(int viewType, String label, String value) {
        this.viewType = viewType;
        this.label = label;
        this.value = value;
    }

    public static RequisitesItem of(String label, String value) {
        return new RequisitesItem(3, label, value);
    }
}
