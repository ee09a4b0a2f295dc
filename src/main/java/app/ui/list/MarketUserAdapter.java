/*
 * Lists market access users, one row per user showing its display name, and reports delete taps by
 * position. The adapter itself is the click listener of every row. Binding stores the row position
 * as the tag of the clickable layout, and a tap reads that tag back and hands it to the delete
 * listener.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;
import com.valritix.mbcphone.structures.MarketAccessControl;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class MarketUserAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public final List<MarketAccessControl.User> users;
    public final OnDeleteClickListener listener;

    /**
     * Keeps the caller's list itself, so changes made to it appear once the adapter is notified.
     */
    public MarketUserAdapter(ArrayList<MarketAccessControl.User> users, OnDeleteClickListener listener) {
        this.users = users;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconTitleViewHolder iconTitleViewHolder = (IconTitleViewHolder) holder;
        // The position tag is rewritten on every bind, so a recycled row reports the position it
        // was last bound to.
        MarketAccessControl.User user = users.get(position);
        ((StyledLinearLayout) iconTitleViewHolder.binding.third).setTag(Integer.valueOf(position));
        ((StyledLinearLayout) iconTitleViewHolder.binding.third).setOnClickListener(this);
        ((StyledAppCompatTextView) iconTitleViewHolder.binding.fourth).setText(user.displayName);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.market_user_list_item, parent, false));
    }

    @Override
    public final void onClick(View v) {
        // Reads the Integer tag set during binding, so the position comes from the last bind
        // rather than a fresh lookup.
        listener.onDeleteClick(((Integer) v.getTag()).intValue());
    }
}
