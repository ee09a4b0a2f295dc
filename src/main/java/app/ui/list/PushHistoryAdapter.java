/*
 * Shows push notification history with date headers, a load-more footer and rows that expand on
 * tap. getItemViewType assigns 1 to the footer and 3 to AmountTotals entries, whose currency
 * string is the header title; otherwise it keeps the inherited type, and type 0 is bound as a
 * FieldSpec push item. onAttachedToRecyclerView prepares a side margin and a chat icon that
 * onCreateViewHolder and onBindViewHolder then apply. selectedPosition decides which row shows its
 * full text, and each row's click listener gets this adapter, the row's position and its current
 * expanded state.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ThemeUtils;
import app.document.actions.CurrencyUtils;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.model.AmountTotals;
import app.model.FieldSpec;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class PushHistoryAdapter extends AccumulatingListAdapter {
    /**
     * As an int field it starts at 0, so position 0 counts as expanded until the value changes.
     */
    public int selectedPosition;
    public int sideMargin;
    public Drawable chatIcon;

    public PushHistoryAdapter(int headerLayoutId) {
        super(headerLayoutId);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();

        // Both values are read before holders exist, since RecyclerView attaches an adapter before
        // creating or binding rows.
        this.sideMargin = recyclerView.getResources().getDimensionPixelSize(DimenRes.page_side_margin);

        this.chatIcon = ThemeUtils.loadDrawable(context, ResourceIds.key_communicationChatIcon, Drawables.ic_chat_2, false, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
        } else if (viewType != 3) {
            View item = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.push_history_list_item, parent, false);
            PushHistoryHolder historyHolder = new PushHistoryHolder(item);

            // Inflating with the parent gives the item RecyclerView.LayoutParams, which the cast
            // requires; both side margins get the same value.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) item.getLayoutParams();
            lp.rightMargin = lp.leftMargin = this.sideMargin;

            return historyHolder;
        } else {
            return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.push_history_header_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseholder, int position) {
        int type = this.getItemViewType(position);
        // Footer rows stay as inflated; type 3 headers take their AmountTotals currency string as
        // text.
        if (type != 0) {
            if (type == 3) {
                DateViewHolder dateViewHolder = (DateViewHolder) baseholder;
                dateViewHolder.binding.valueText.setText(((AmountTotals) getItem(position)).currency);
            }
        } else {
            PushHistoryHolder historyHolder = (PushHistoryHolder) baseholder;
            FieldSpec pushItem = (FieldSpec) getItem(position);
            // pushItem.hint must be non-null because equals is called on it. Income and outgo rows
            // show both the z text and the amount, and set label C to inflow or outflow and z to
            // the name. The amount comes from pushItem.scale in Currency.RUR, with a plus in green
            // or a minus in red.
            if (pushItem != null) {
                boolean expanded = position == this.selectedPosition;
                if (pushItem.hint.equals("income")) {
                    ((StyledAppCompatTextView) historyHolder.binding.z).setVisibility(View.VISIBLE);
                    ((TextViewMasked) historyHolder.binding.y).setVisibility(View.VISIBLE);
                    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) historyHolder.binding.C;
                    styledAppCompatTextView.setText(ResourceStrings.getString(styledAppCompatTextView.getContext(), ResourceIds.inflow));
                    ((StyledAppCompatTextView) historyHolder.binding.z).setText(pushItem.name);

                    CurrencyUtils.setCurrencyAmountColor((TextViewMasked) historyHolder.binding.y, pushItem.scale, "+", Currency.RUR, ColorRes.text_green);
                } else if (pushItem.hint.equals("outgo")) {
                    ((StyledAppCompatTextView) historyHolder.binding.z).setVisibility(View.VISIBLE);
                    ((TextViewMasked) historyHolder.binding.y).setVisibility(View.VISIBLE);
                    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) historyHolder.binding.C;
                    styledAppCompatTextView.setText(ResourceStrings.getString(styledAppCompatTextView.getContext(), ResourceIds.outflow));
                    ((StyledAppCompatTextView) historyHolder.binding.z).setText(pushItem.name);

                    CurrencyUtils.setCurrencyAmountColor((TextViewMasked) historyHolder.binding.y, pushItem.scale, "-", Currency.RUR, ColorRes.text_red);
                } else if (pushItem.hint.equals("doc")) {
                    ((StyledAppCompatTextView) historyHolder.binding.z).setVisibility(View.VISIBLE);
                    ((TextViewMasked) historyHolder.binding.y).setVisibility(View.GONE);
                    // Doc rows hide the amount and show the pattern in z instead of the name.
                    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) historyHolder.binding.C;
                    styledAppCompatTextView.setText(ResourceStrings.getString(styledAppCompatTextView.getContext(), ResourceIds.documentaryType));
                    ((StyledAppCompatTextView) historyHolder.binding.z).setText(pushItem.pattern);
                } else if (pushItem.hint.equals("info")) {
                    ((StyledAppCompatTextView) historyHolder.binding.z).setVisibility(View.GONE);
                    ((TextViewMasked) historyHolder.binding.y).setVisibility(View.GONE);
                    // Info rows hide both z and the amount. A hint matching none of the four
                    // branches leaves these views and label C as the reused holder last had them.
                    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) historyHolder.binding.C;
                    styledAppCompatTextView.setText(ResourceStrings.getString(styledAppCompatTextView.getContext(), ResourceIds.informationType));
                }

                ((StyledAppCompatTextView) historyHolder.binding.B).setText(pushItem.value);
                ((ImageView) historyHolder.binding.A).setImageDrawable(this.chatIcon);
                ((StyledAppCompatTextView) historyHolder.binding.B).setSingleLine(!expanded);

                // A new listener is made on every bind, so it always carries this position and
                // whether the row is currently expanded, that is, shown with multi-line value
                // text.
                SelectionClickListener toggleListener = new SelectionClickListener(this, expanded, position);
                historyHolder.itemView.setOnClickListener(toggleListener);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs before the inherited mapping, so the last row is the footer
        // whenever showFooter is set.
        if (position == getItemCount() - 1 && showFooter) {
            return 1;
        }
        int superType = super.getItemViewType(position);
        // Only an inherited type 0 is refined: an AmountTotals at such a position becomes header
        // type 3, and other inherited types pass through unchanged.
        return (superType == 0 && getItem(position) instanceof AmountTotals) ? 3 : superType;
    }
}
