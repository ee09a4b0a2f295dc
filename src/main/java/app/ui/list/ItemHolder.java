/*
 * Row holder whose ConstraintBinding starts null; the constructor only passes the view to
 * RecyclerView.ViewHolder.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ConstraintBinding;

public final class ItemHolder extends RecyclerView.ViewHolder {
    public ConstraintBinding binding;

    public ItemHolder(final View view) {
        super(view);
    }
}
