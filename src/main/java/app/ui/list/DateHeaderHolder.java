/*
 * Holds a header row; the constructor leaves dateView null for the creating adapter to assign.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

public final class DateHeaderHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView dateView;

    public DateHeaderHolder(View v) {
        super(v);
    }
}
