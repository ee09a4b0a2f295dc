/*
 * Row holder with title and subtitle text views that are left null here and assigned by whoever
 * creates it.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder4 extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;

    public TextViewHolder4(View view) {
        super(view);
    }
}
