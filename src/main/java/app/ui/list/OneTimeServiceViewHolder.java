package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.u1_2;

import app.ui.binding.ConstraintBinding;

/**
 * The binding is assigned by the adapter after inflation and is null until then.
 */
public final class OneTimeServiceViewHolder extends u1_2 {

    public ConstraintBinding binding;

    public OneTimeServiceViewHolder(View view) {
        super(view);
    }

}
