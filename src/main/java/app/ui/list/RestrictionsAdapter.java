/*
 * Binds restriction records into a sectioned list, with view type 1 reserved for a load-more row
 * and every other type used for a restriction row. Each restriction row shows its status, its
 * organization, a line built from its number and date, and either the restricted amount in its
 * account currency or a fixed all-funds label. The constructor passes its capacity straight to
 * SectionedListAdapter.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.binding.HeaderRowBinding;
import com.valritix.mbcphone.structures.RestrictionItem;

public final class RestrictionsAdapter extends SectionedListAdapter {

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Load-more rows carry no data, so binding skips them entirely.
        if (getItemViewType(position) != 1) {
            RestrictionHolder restrictionHolder = (RestrictionHolder) holder;
            Object[] args = new Object[2];
            RestrictionItem item = (RestrictionItem) getItem(position);
            String organizationName = item.getStringField("RestrictionOrganizationName");
            // The documentDateNumberTmpl template gets the restriction number as its first
            // argument and the formatted date as its second.
            String date = DateUtils.formatDateOrDash(item.getLongField("RestrictionDate"));
            args[0] = item.getStringField("RestrictionNumber");
            args[1] = date;
            View itemView = restrictionHolder.itemView;
            String dateNumber = ResourceStrings.getFormattedString(itemView.getContext(), ResourceIds.documentDateNumberTmpl, args);
            // Only a status string of exactly "1" counts as valid; any other value, null included,
            // shows the removed label.
            int statusResId = "1".equals(item.getStringField("RestrictionActionStatus")) ? ResourceIds.restrictionValid : ResourceIds.restrictionRemoved;
            // Likewise, an all-funds flag of "1" replaces the amount with the allAccountFunds
            // text, and RestrictionAmount is not read in that case.
            boolean allFunds = "1".equals(item.getStringField("RestrictionLimitAmountAllFunds"));

            HeaderRowBinding binding = restrictionHolder.binding;
            // The binding field names do not follow the content: captionText shows the status,
            // valueText the organization, subtitleText the date line and titleText the amount.
            binding.captionText.setText(ResourceStrings.getString(itemView.getContext(), statusResId));
            binding.valueText.setText(organizationName);
            binding.subtitleText.setText(dateNumber);
            TextView amountView = binding.titleText;
            if (allFunds) {
                amountView.setText(ResourceStrings.getString(itemView.getContext(), ResourceIds.allAccountFunds));
            } else {
                CurrencyUtils.setAmountText(amountView, item.getDoubleField("RestrictionAmount"), null, item.getStringField("RestrictionAccCurrCode"));
            }
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the load-more layout and every other type gets a restriction row,
        // matching the check in onBindViewHolder.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.restriction_list_item, parent, false);
            return new RestrictionHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    public RestrictionsAdapter(int capacity) {
        super(capacity);
    }
}
