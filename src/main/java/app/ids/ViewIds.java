/*
 * Holds a single mutable static integer used as a view resource id.
 */
package app.ids;

public abstract class ViewIds {
    public static int view_tree_lifecycle_owner = 2131363651;
}
