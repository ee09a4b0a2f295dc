/*
 * Shows mixed document types in one RecyclerView by mapping each item to a view type that picks
 * both the layout to inflate and the holder's bind call. getItemViewType is the single mapping
 * that the other methods rely on. Type 1 is the load-more footer and 3 is an AmountTotals header;
 * 4 through 9 come from the document type string, and any unmatched string gets 0, a corporate
 * card petition row. onCreateViewHolder and onBindViewHolder must stay in step with that mapping,
 * because each bind casts the holder and the item to the classes paired with that number. Header
 * rows take their side margins from a dimension read in onAttachedToRecyclerView.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.history.viewholder.CorpCardViewHolder;
import app.history.viewholder.DocumentAmountViewHolder;
import app.history.viewholder.IssueAdditionalAccountPetitionViewHolder;
import app.history.viewholder.IssueInvestmentPetitionViewHolder;
import app.history.viewholder.OneTimeServiceViewHolder;
import app.history.viewholder.ReferencePetitionViewHolder;
import app.history.viewholder.ServicePetitionViewHolder;
import app.model.AmountTotals;
import app.resources.DimenRes;
import app.resources.LayoutIds;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class DocumentsAdapter extends SectionedListAdapter {
    public DocumentsAdapter(int resource) {
        super(resource);
    }

    @Override
    public final int getItemViewType(int position) {
        // 1: load-more footer, 3: totals header, other types depend on the document type
        if (position == getItemCount()-1 && showFooter)
            return 1;

        // The footer check runs first, so the last position is never passed to getItem while
        // showFooter is set.
        Object item = getItem(position);

        // Checked before the BaseStructure cast below, which any item that is not a document would
        // fail.
        if (item instanceof AmountTotals)
            return 3;

        // Switching on a null string throws NullPointerException; "MinBalance" and
        // "NewDepositPetition" both give 4, and an unlisted string such as "Other" gives 0.
        switch (((BaseStructure)item).getDocumentType()) {
            case "NewDepositPetition":
            case "MinBalance":
                return 4;
            case "AdditionalAcc":
                return 6;
            case "ServiceConnection":
                return 7;
            case "OneTimeService":
                return 9;
            case "ReferenceRequest":
                return 8;
            case "CreditTerms":
            case "CreditApplication":
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Left and right margin in pixels for header rows; it stays 0 until onAttachedToRecyclerView
     * runs, and headers created before that get no margin.
     */
    public int sideMargin;

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // getDimensionPixelSize converts the dimension to whole pixels for the current screen
        // density.
        sideMargin = recyclerView.getResources().getDimensionPixelSize(DimenRes.page_side_margin);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type of the position decides which holder and item casts below apply; type 1 has no
        // case, so the footer keeps its inflated content.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:
                ((CorpCardViewHolder) holder).bind((CorpCardPetition) getItem(position));
                break;
            case 3: {
                AmountTotals totals = (AmountTotals) getItem(position);
                // Only the currency text is filled in; the two masked fields are hidden on every
                // bind.
                BindingHolder headerHolder = (BindingHolder) holder;
                ((StyledAppCompatTextView) headerHolder.binding.third).setText(totals.currency);
                ((TextViewMasked) headerHolder.binding.fourth).setVisibility(View.GONE);
                ((TextViewMasked) headerHolder.binding.second).setVisibility(View.GONE);
                break;
            }
            case 4:
                ((IssueInvestmentPetitionViewHolder) holder)
                        .bindIssueInvestmentPetition((IssueInvestmentPetition) getItem(position));
                break;
            case 5:
                ((DocumentAmountViewHolder) holder).bind((BaseDocument) getItem(position));
                break;
            case 6:
                ((IssueAdditionalAccountPetitionViewHolder) holder)
                        .bindIssueAdditionalAccountPetition((IssueAdditionalAccountPetition) getItem(position));
                break;
            case 7:
                ((ServicePetitionViewHolder) holder).bindPetition((EnableServicePetition) getItem(position), false);
                break;
            case 9:
                ((OneTimeServiceViewHolder) holder).bindOneTimeService((OneTimeService) getItem(position));
                break;
            case 8:
                ((ReferencePetitionViewHolder) holder).bind((ReferencePetition) getItem(position));
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        // Type 0 and every type without its own case share the default branch, which inflates the
        // corporate card layout.
        switch (viewType) {
            case 4:
                view = inflater.inflate(LayoutIds.investment_list_item, parent, false);
                return new IssueInvestmentPetitionViewHolder(view);
            case 6:
                view = inflater.inflate(LayoutIds.additional_account_petition_list_item, parent, false);
                return new IssueAdditionalAccountPetitionViewHolder(view);
            case 5:
                view = inflater.inflate(LayoutIds.credit_doc_list_item, parent, false);
                return new DocumentAmountViewHolder(view);
            case 7:
                view = inflater.inflate(LayoutIds.service_petition_list_item, parent, false);
                return new ServicePetitionViewHolder(view);
            case 9:
                view = inflater.inflate(LayoutIds.one_time_service_list_item, parent, false);
                return new OneTimeServiceViewHolder(view);
            case 8:
                view = inflater.inflate(LayoutIds.reference_petition_list_item, parent, false);
                // This list builds reference petition holders with true, while
                // ReferencePetitionAdapter passes false.
                return new ReferencePetitionViewHolder(view, true);
            case 3:
                // Inflating with the parent and attachToRoot false gives the view
                // RecyclerView.LayoutParams, which the cast below requires; both side margins are
                // then set to sideMargin.
                view = inflater.inflate(LayoutIds.documents_header_list_item, parent, false);
                ((RecyclerView.LayoutParams) view.getLayoutParams()).rightMargin =
                        ((RecyclerView.LayoutParams) view.getLayoutParams()).leftMargin = sideMargin;
                return new BindingHolder(view);
            case 1:
                view = inflater.inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(view);
            default:
                view = inflater.inflate(LayoutIds.corp_card_petition_list_item, parent, false);
                return new CorpCardViewHolder(view);
        }
    }
}
