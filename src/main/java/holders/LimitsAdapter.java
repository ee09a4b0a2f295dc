package holders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.CurrencyUtils;
import app.resources.LayoutIds;
import app.ui.list.SelectableItemAdapter;
import app.widget.holders.LimitViewHolder2;

import com.valritix.mbcphone.structures.CorpCardLimit;

/**
 * Limits of a corporate card petition, one swipe-deletable row each: the limit name and its amount
 * in the card currency (currencyCode, the limits field's format; without it the bare amount). A
 * tap on a row goes to clickListener, which finds the row's position itself.
 */
public final class LimitsAdapter extends SelectableItemAdapter {
    public View.OnClickListener clickListener;
    public String currencyCode;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LimitViewHolder2(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.list_item_corp_card_limit, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            LimitViewHolder2 row = (LimitViewHolder2) holder;
            CorpCardLimit limit = (CorpCardLimit) getItem(position);
            row.name.setText(limit.getStringValue("Name"));
            double amount = limit.getDoubleField("Amount");
            if (TextUtils.isEmpty(currencyCode)) {
                row.amount.setTextMasked(amount);
            } else {
                CurrencyUtils.setAmountText(row.amount, amount, null, currencyCode);
            }
            row.content.setOnClickListener(clickListener);
        }
        // The base adapter applies the selection state (the delete button) last.
        super.onBindViewHolder(holder, position);
    }
}
