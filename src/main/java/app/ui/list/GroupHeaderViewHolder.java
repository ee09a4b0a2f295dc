package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.u1_2;

import app.ui.binding.TwoTextBinding;

/**
 * Binding is resolved in the constructor so a missing view fails at creation.
 */
public final class GroupHeaderViewHolder extends u1_2 {

    public final TwoTextBinding binding;

    public GroupHeaderViewHolder(View view) {
        super(view);

        this.binding = TwoTextBinding.bind(view);
    }

}
