/*
 * Row holder that binds its view once at construction through TwoTextBinding.bind and keeps the
 * result.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TwoTextBinding;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {

    public final TwoTextBinding binding;

    public SimpleViewHolder(View v) {
        super(v);
        binding = TwoTextBinding.bind(v);
    }

}
