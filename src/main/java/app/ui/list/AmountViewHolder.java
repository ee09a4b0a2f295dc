/*
 * Row holder with a title and two masked amount and balance views, all left null by the
 * constructor for callers to fill.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import com.valritix.mbcphone.view.TextViewMasked;

public final class AmountViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView titleView;
    public TextViewMasked amountView;
    public TextViewMasked balanceView;

    public AmountViewHolder(View itemView) {
        super(itemView);
    }
}
