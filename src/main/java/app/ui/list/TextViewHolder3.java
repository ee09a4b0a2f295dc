/*
 * Holds a row view; textView is not set here and must be assigned by the creating code.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder3 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView textView;

    public TextViewHolder3(View view) {
        super(view);
    }
}
