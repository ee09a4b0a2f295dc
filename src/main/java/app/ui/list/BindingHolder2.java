/*
 * Row holder whose CarouselController binding starts null; the constructor only passes the view to
 * RecyclerView.ViewHolder.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.screens.CarouselController;

public final class BindingHolder2 extends RecyclerView.ViewHolder {
    public CarouselController binding;

    public BindingHolder2(final View view) {
        super(view);
    }
}
