/*
 * Wraps a row view whose ItemsListController binding starts out null, since the constructor leaves
 * it unset.
 */
package app.ui.list;

import android.view.View;

import app.ui.screens.ItemsListController;

public final class PlainHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public ItemsListController binding;

    public PlainHolder(View view) {
        super(view);
    }
}
