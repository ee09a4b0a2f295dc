/*
 * Shows contractor account and bank-name cards in theme-derived colours. onAttachedToRecyclerView
 * computes a card background and a text colour from one theme colour, and onBindViewHolder applies
 * them to every card along with the contractor's account and bankName. The items list is assigned
 * from outside; while it is null the list shows no rows.
 */
package app.ui.list;

import android.view.ViewGroup;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ThemeUtils;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public final class ContractorRequisitesAdapter extends RecyclerView.Adapter {
    /**
     * Stays 0 until onAttachedToRecyclerView runs, which RecyclerView does when the adapter is
     * set, before any binding.
     */
    public int cardBackgroundColor;
    public int textColor;
    public List items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContractorRequisitesHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.contractor_requisites_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String account;
        String bankName;
        // Each entry of items must be a Contractor. binding.y and binding.z receive the account
        // and bank name, while binding.A and binding.B only receive the text colour.
        ContractorRequisitesHolder requisitesHolder = (ContractorRequisitesHolder) holder;
        Contractor contractor = (Contractor) items.get(position);

        app.ui.binding.PanelBinding binding = requisitesHolder.binding;
        StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) binding.A;
        int color = textColor;
        styledAppCompatTextView.setTextColor(color);
        account = contractor.account;
        ((StyledAppCompatTextView) binding.y).setText(account);
        ((StyledAppCompatTextView) binding.B).setTextColor(color);
        bankName = contractor.bankName;
        ((StyledAppCompatTextView) binding.z).setText(bankName);
        ((MaterialCardView) requisitesHolder.itemView).setCardBackgroundColor(cardBackgroundColor);
    }

    @Override
    public int getItemCount() {
        List objects = this.items;
        if (objects != null) {
            return objects.size();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        int closeIconColor;
        Context context = recyclerView.getContext();
        closeIconColor = ThemeUtils.resolveColor(context, ResourceIds.key_topPanelLabelTextColor, ColorRes.actionbar_text_color);

        // Both colours derive from the same resolved theme value: ThemeUtils.applyAlpha with 0.2
        // gives the card fill, and shadeColor with 0.15 gives the text.
        this.cardBackgroundColor = ThemeUtils.applyAlpha(0.2f, closeIconColor);

        this.textColor = ThemeUtils.shadeColor(0.15f, closeIconColor);
    }
}
