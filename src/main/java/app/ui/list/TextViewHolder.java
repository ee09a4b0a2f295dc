package app.ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.u1_2;

/**
 * textView is set by the creating code; it is null until then.
 */
public final class TextViewHolder extends u1_2 {

    public TextView textView;

    public TextViewHolder(View view) {
        super(view);

    }

}
