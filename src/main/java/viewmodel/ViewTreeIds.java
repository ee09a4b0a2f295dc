/*
 * Exposes the library's view_tree_view_model_store_owner view id, copied once when the class
 * loads.
 */
package viewmodel;

import androidx.lifecycle.viewmodel.R;

public abstract class ViewTreeIds {

    public static int view_tree_view_model_store_owner;

    static {
        view_tree_view_model_store_owner=R.id.view_tree_view_model_store_owner;
    }
}
