/*
 * Holds the views of one account card. AccountCardAdapter.onCreateViewHolder fills every field
 * right after construction, so the fields are null until then.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AccountCardViewHolder extends RecyclerView.ViewHolder {
    public View contentContainer;
    public TextView currency;
    public TextView title;
    public TextView amount;
    public TextView cardCountLabel;
    public LinearLayout detailsContainer;
    public ImageView iconInfo;

    public AccountCardViewHolder(View view) {
        super(view);
    }
}
