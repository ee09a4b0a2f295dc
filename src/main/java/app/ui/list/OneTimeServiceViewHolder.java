/*
 * A service-type row whose binding is assigned by OneTimeServiceAdapter2 after construction, not
 * by this constructor.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ConstraintBinding;

public final class OneTimeServiceViewHolder extends RecyclerView.ViewHolder {

    public ConstraintBinding binding;

    public OneTimeServiceViewHolder(View view) {
        super(view);
    }

}
