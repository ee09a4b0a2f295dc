/*
 * Lists contractors as cards with a load-more footer. onCreateViewHolder chooses a
 * LoadMoreViewHolder for view type 1 and a CustomerViewHolder otherwise. onBindViewHolder fills
 * only the latter, with the short name, an INN line and an optional traffic-light icon. Item
 * storage and view types come from SectionedListAdapter.
 */
package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.bank.PermissionChecker;
import app.util.FormUtils;
import app.document.actions.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.history.viewholder.CustomerViewHolder;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.structures.ContractorsGroupRequisites;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.graphics.DrawableTint;
public final class ContractorsListAdapter extends SectionedListAdapter {
    public ContractorsListAdapter(int headerLayoutId) {
        super(headerLayoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // Type 1 is the footer, which needs no data; every other position must hold a
        // ContractorsGroupRequisites.
        if (type != 1) {
            CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;
            ContractorsGroupRequisites currentItem = (ContractorsGroupRequisites) getItem(position);

            boolean emptyINN = TextUtils.isEmpty(currentItem.inn);

            Context context = holder.itemView.getContext();
            // TextUtils.isEmpty treats both null and "" as absent. Either one gives the innAbsent
            // string instead of the innTmpl template filled with the INN.
            String innString = emptyINN ? ResourceStrings.getString(context, ResourceIds.innAbsent) : ResourceStrings.getFormattedString(context, ResourceIds.innTmpl, currentItem.inn);

            app.ui.binding.PanelBinding binding = customerViewHolder.binding;
            ((StyledAppCompatTextView) binding.y).setText(currentItem.nameShort);
            ((StyledAppCompatTextView) binding.B).setText(innString);

            // The icon appears only when the current customer has the traffic-light permission and
            // FormUtils maps the colour code to a non-null value, which is then passed to
            // DrawableTint.setTint.
            if (PermissionChecker.getInstance().canUseTrafficLight(AccountUtils.getCurrentCustomerId())) {
                Integer trafficLightIconRes = FormUtils.getTrafficLightIcon(currentItem.trafficLightColorCode);
                if (trafficLightIconRes != null) {
                    DrawableTint.setTint(((ImageView) binding.z).getDrawable(), trafficLightIconRes.intValue());
                    ((ImageView) binding.z).setVisibility(View.VISIBLE);
                    return;
                }
            }

            ((ImageView) binding.z).setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
        }
        return new CustomerViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.contractor_list_item, parent, false));
    }
}
