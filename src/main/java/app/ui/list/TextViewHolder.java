/*
 * A row holding one TextView; the constructor leaves textView null, so whoever creates the holder
 * must assign it.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public TextViewHolder(View view) {
        super(view);

    }

}
