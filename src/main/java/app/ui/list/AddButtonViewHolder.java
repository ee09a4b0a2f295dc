package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.u1_2;

import app.ui.binding.TwoTextBinding;

/**
 * binding is left null by the constructor and set by the creator.
 */
public final class AddButtonViewHolder extends u1_2 {
    public TwoTextBinding binding;

    public AddButtonViewHolder(View view) {
        super(view);
    }
}
