/*
 * Row holder whose TextView field starts null; the constructor only passes the view to
 * RecyclerView.ViewHolder.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder6 extends RecyclerView.ViewHolder {
    public TextView textView;

    public TextViewHolder6(final View view) {
        super(view);
    }
}
