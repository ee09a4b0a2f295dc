/*
 * Shows a list of transactions, each with its id, its encoded data, an action icon and an optional
 * check mark. The check icons are loaded and tinted once in onAttachedToRecyclerView, so binding
 * relies on that having run first. When clickListener is set, the row and its action icon both
 * carry the position as a tag and share one MultiClickListener. When filter is set, the check mark
 * shows whether the transaction counts as selected.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.lifecycle.Constants2;
import app.lifecycle.DrawableLoader;
import app.auth.ui.MultiClickListener;
import app.exchange.rate.ExchangeRatesPresenter;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import app.graphics.DrawableTint;
import app.callbacks.DealItemClickListener;

import java.util.List;

public final class TransactionsAdapter extends RecyclerView.Adapter {

    /**
     * Holds transaction objects; a null list means no rows.
     */
    public List items3;

    public DealItemClickListener clickListener;

    /**
     * Read only as a selection source here: its loading flag and its items list of ids decide the
     * check mark.
     */
    public ExchangeRatesPresenter filter;

    public Drawable checkedIcon;

    public Drawable uncheckedIcon;

    /**
     * Built with 1 and this adapter; the same instance is set on every row and every action icon.
     */
    public final MultiClickListener itemClickListener = new MultiClickListener(1, this);

    @Override
    public final int getItemCount() {
        List list = items3;
        int count;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }

        return count;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        int checkedResId = Drawables.ic_item_check;
        Object defaultValue = Constants2.LOCK;
        // The two icons are shared by every row, so they are tinted here once rather than on each
        // bind.
        checkedIcon = DrawableLoader.getDrawable(context, checkedResId);
        uncheckedIcon = DrawableLoader.getDrawable(recyclerView.getContext(), Drawables.ic_ring);
        int checkedColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_controlButtonFirstColor, ColorRes.radio_button_checked_bg_color);
        int uncheckedColor = ThemeUtils.resolveColor(recyclerView.getContext(), ResourceIds.key_controlButtonColorDisabled, ColorRes.radio_button_unchecked_bg_color);
        DrawableTint.tint(checkedIcon, checkedColor);
        DrawableTint.tint(uncheckedIcon, uncheckedColor);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionHolder transactionHolder = (TransactionHolder) holder;
        List list = items3;
        tech.brisavik.sdk.core.Transaction transaction;
        if (list != null) {
            transaction = (tech.brisavik.sdk.core.Transaction) list.get(position);
        } else {
            transaction = null;
        }
        app.ui.list.ItemBinding binding = transactionHolder.binding;
        ((StyledAppCompatTextView) binding.C).setText(transaction.id);
        ((StyledAppCompatTextView) binding.D).setText(transaction.encodedData);
        View itemView = transactionHolder.itemView;
        int color = ThemeUtils.resolveColor(itemView.getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
        // The action icon's drawable is tinted with the secondary text colour on every bind.
        DrawableTint.tint(((StyledImageView) binding.z).getDrawable(), color);
        View actionIcon = (StyledImageView) binding.z;
        if (clickListener != null) {
            // The position is written as a tag on both views so one listener can serve every row;
            // without clickListener, no listener is set here.
            itemView.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
            actionIcon.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
            MultiClickListener listener = itemClickListener;
            itemView.setOnClickListener(listener);
            actionIcon.setOnClickListener(listener);
        }

        ImageView checkView = (ImageView) binding.B;
        ExchangeRatesPresenter selection = filter;
        int visibility;
        // With loading false and an items list holding ids A and B, a transaction with id B is
        // checked and one with id C is unchecked; with loading true every row is checked.
        if (selection != null) {
            // Checked when everything is selected or this transaction is in the selection
            checkView.setImageDrawable(!selection.loading && !((List) selection.items).contains(transaction.id) ? uncheckedIcon : checkedIcon);
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        // Without a filter the check mark is hidden, so the list shows no selection state.
        checkView.setVisibility(visibility);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.pctransaction_list_item, parent, false);
        return new TransactionHolder(view);
    }
}
