/*
 * Holds a row with no bound views, wrapping the given view and nothing more.
 */
package app.ui.list;

import android.view.View;

public final class EmptyHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public EmptyHolder(View view) {
        super(view);
    }
}
