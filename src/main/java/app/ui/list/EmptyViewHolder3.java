package app.ui.list;

import android.view.View;

import androidx.appcompat.widget.c_2;
import androidx.recyclerview.widget.u1_2;

/**
 * The constructor leaves binding null.
 */
public final class EmptyViewHolder3 extends u1_2 {

    public c_2 binding;

    public EmptyViewHolder3(View v) {
        super(v);
    }

}
