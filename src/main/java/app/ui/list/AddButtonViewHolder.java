/*
 * Holder for an add-button row; the constructor only wraps the view, and binding stays null until
 * assigned from outside.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TwoTextBinding;

public final class AddButtonViewHolder extends RecyclerView.ViewHolder {
    public TwoTextBinding binding;

    public AddButtonViewHolder(View view) {
        super(view);
    }
}
