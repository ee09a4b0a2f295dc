/*
 * Plain row holder whose textView field stays null until code outside the constructor assigns it.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder5 extends RecyclerView.ViewHolder {
    public TextView textView;

    public TextViewHolder5(View itemView) {
        super(itemView);
    }
}
