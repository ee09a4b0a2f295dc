/*
 * Lists operation entries in sections. getItemViewType sorts each item into a header (2), a
 * transaction (3), an operation with a device (5) or a status row (4), and onCreateViewHolder and
 * onBindViewHolder use the same codes to pick layout, holder and fill logic. Clickable rows and
 * icons share one ItemClickHandler and store their position under ViewIds.ITEM_INDEX. Icons are
 * tinted with the theme's secondary text color.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.callbacks.DealItemClickListener;
import app.graphics.DrawableTint;
import app.migration.KeyItem;
import app.elbetor.OperationInfo;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import tech.brisavik.sdk.core.Transaction;
import tech.brisavik.sdk.core.PCOperation;

public final class PaymentsAdapter extends SectionedListAdapter {

    /**
     * While null, bindClickListeners returns at once, so rows bound during that time get no new
     * listeners.
     */
    public DealItemClickListener callback;
    /**
     * Shared by every clickable row and icon; it finds the row through the position tag set in
     * bindClickListeners.
     */
    public final ItemClickHandler clickListener = new ItemClickHandler(8, this);

    public PaymentsAdapter() {
        super(1);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        RecyclerView.ViewHolder holder;
        // Type 3 and any unknown type fall to the default branch and get a TransactionViewHolder.
        switch (viewType) {
            case 4: {
                itemView = inflater.inflate(LayoutIds.pcdata_empty_item, parent, false);
                holder = new EmptyViewHolder2(itemView);
                break;
            }
            case 2: {
                itemView = inflater.inflate(LayoutIds.pctransaction_key_item, parent, false);
                holder = new ItemHeaderHolder(itemView);
                break;
            }
            case 5: {
                itemView = inflater.inflate(LayoutIds.pcoperation_list_item, parent, false);
                holder = new OperationQuantityViewHolder(itemView);
                break;
            }
            default: {
                itemView = inflater.inflate(LayoutIds.pctransaction_list_item, parent, false);
                holder = new TransactionViewHolder(itemView);
            }
        }
        return holder;
    }

    @Override
    public final int getItemViewType(int position) {
        OperationInfo info = (OperationInfo)getItem(position);
        // The KeyItem check comes first. Among the other items, a secure element wins over a
        // device, so an item with both is type 3 and one with neither is type 4.
        if (info instanceof KeyItem) {
            return 2;
        }
        if (info.getSecureElement() != null) {
            return 3;
        } else {
            if (info.getDevice() != null) {
                return 5;
            } else {
                return 4;
            }
        }
    }

    /**
     * The whole row becomes clickable only for types 3 and 5, while the given icon is always
     * tagged and wired. Example: position 7 with type 4 tags only the icon with 7.
     */
    public final void bindClickListeners(View currRowLayout, StyledImageView printIcon, int position) {
        if (callback == null) {
            return;
        }
        int viewType = getItemViewType(position);
        if ((viewType == 3) || (viewType == 5)) {
            currRowLayout.setTag(ViewIds.ITEM_INDEX, position);
            currRowLayout.setOnClickListener(clickListener);
        }
        printIcon.setTag(ViewIds.ITEM_INDEX, position);
        printIcon.setOnClickListener(clickListener);
    }

    /**
     * Resolves key_secondaryTextColor from the current theme, with ColorRes.secondary_text_color
     * as fallback, and tints the drawable the icon currently holds.
     */
    public static void tintIcon(StyledImageView icon) {
        Context context = icon.getContext();
        int color = ThemeUtils.resolveColor(context, ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
        Drawable d = icon.getDrawable();
        DrawableTint.setTint(d, color);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the item, which matches the holder's type as long as the
        // item at this position has not changed.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 2: {
                ItemHeaderHolder vh = (ItemHeaderHolder) holder;
                KeyItem keyItem = (KeyItem) getItem(position);
                vh.binding.valueText.setText(keyItem.getDisplayName());
                break;
            }
            // The default branch serves type 3, so getSecureElement is non-null here. The second
            // line shows the encoded data, or the token when there is none.
            default: {
                TransactionViewHolder vh = (TransactionViewHolder) holder;
                Transaction token = ((OperationInfo) getItem(position)).getSecureElement();
                ((StyledAppCompatTextView) vh.binding.C).setText(token.id);
                ((StyledAppCompatTextView) vh.binding.D).setText(!TextUtils.isEmpty(token.encodedData) ? token.encodedData : token.token);
                // Listeners are set first, and then the print icon is tinted.
                bindClickListeners(vh.itemView, (StyledImageView) vh.binding.z, position);
                tintIcon((StyledImageView) vh.binding.z);
                break;
            }
            case 5: {
                OperationQuantityViewHolder vh = (OperationQuantityViewHolder) holder;
                PCOperation info = ((OperationInfo) getItem(position)).getDevice();
                // Only the first line of the status is shown. The count line uses the number of transactions.
                String report = info.status.split("\n")[0];
                // Uses MBSClient.instance as the context. Three transactions put "3" into
                // pcoperationQuantityTmpl; a status without a line break is shown whole.
                String statusMsg = ResourceStrings.format(MBSClient.instance, ResourceIds.pcoperationQuantityTmpl, String.valueOf(info.transactions.size()));
                ((StyledAppCompatTextView) vh.binding.B).setText(info.id);
                ((StyledAppCompatTextView) vh.binding.C).setText(report);
                ((StyledAppCompatTextView) vh.binding.D).setText(statusMsg);
                // Operation rows get the same row and icon click wiring as transaction rows.
                bindClickListeners(vh.itemView, (StyledImageView) vh.binding.z, position);
                tintIcon((StyledImageView) vh.binding.z);
                break;
            }
            case 4: {
                EmptyViewHolder2 vh = (EmptyViewHolder2) holder;
                OperationInfo info = ((OperationInfo) getItem(position));
                String statusMsg;
                ((StyledImageView) vh.binding.fourth).setVisibility(View.GONE);
                ((StyledImageView) vh.binding.fourth).setOnClickListener(null);
                // The icon was hidden and its listener removed first, so a recycled row does not
                // keep them from an earlier binding. Ordinal 5 shows the loading error with the
                // icon visible only when the title is non-empty, ordinal 1 shows
                // key-not-available, and every other ordinal shows no-data.
                switch (info.getPaymentDetails().ordinal()) {
                    default: {
                        statusMsg = ResourceStrings.getString(((View) vh.binding.third).getContext(), ResourceIds.pctransactionsNoData);
                        break;
                    }
                    case 5: {
                        statusMsg = ResourceStrings.getString(((View) vh.binding.third).getContext(), ResourceIds.dataLoadingError);
                        ((StyledImageView) vh.binding.fourth).setVisibility(TextUtils.isEmpty(info.getTitle()) ? View.GONE : View.VISIBLE);
                        // Only the icon can be wired here, since type 4 rows are never made
                        // clickable.
                        bindClickListeners(vh.itemView, (StyledImageView) vh.binding.fourth, position);
                        tintIcon((StyledImageView) vh.binding.fourth);
                        break;
                    }
                    case 1: {
                        statusMsg = ResourceStrings.getString(((View) vh.binding.third).getContext(), ResourceIds.pctransactionErrorKeyNotAvailable);
                        break;
                    }
                }
                ((StyledAppCompatTextView) vh.binding.third).setText(statusMsg);
                // Every status branch ends by writing statusMsg into the same text view.
                break;
            }
        }
    }

}
