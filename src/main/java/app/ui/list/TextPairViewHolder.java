/*
 * Row holder with a divider, title and value view, all null until a caller assigns them.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

public final class TextPairViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public View dividerView;
    public TextView titleView;
    public TextView valueView;

    public TextPairViewHolder(View itemView) {
        super(itemView);
    }
}
