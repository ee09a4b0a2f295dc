/*
 * Shows statement documents that arrive page by page through appendItems. Besides the document
 * rows it can show a params summary row at position 0, totals rows, a load-more footer and an
 * empty-state row. When statementParams is non-null it shifts every item by one: getItemCount adds
 * one for it and getItem subtracts one. Each appendItems call adds the request's documents,
 * replaces statementParams and notifies the list. reset clears the params before the base reset.
 * settings and accounts must be set before appending or binding, since both are dereferenced
 * without null checks.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.worker.WorkerController;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.StatementParams;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.ArrayList;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.history.viewholder.StatementViewHolder;
import app.model.AmountTotals;
import app.model.BankData;
import app.request.StatementRequest;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.binding.PushMessageBinding;
import app.util.ThemeUtils;
import app.filter.model.FilterState4;

public final class StatementAdapter extends AccumulatingListAdapter {
    /**
     * View type ids. Only PARAMS, ACTION and EMPTY are chosen in this class; other values come
     * through from super.getItemViewType.
     */
    private static final int LOAD_VIEW_TYPE = 1;
    private static final int PARAMS_VIEW_TYPE = 2;
    private static final int ACTION_VIEW_TYPE = 3;
    private static final int BASE_VIEW_TYPE = 0;
    private static final int EMPTY_VIEW_TYPE = 4;

    /**
     * accountId selects the account whose currency is shown, and nationalEquivalent equal to "1"
     * turns on the ruble fields.
     */
    public FilterState4 settings;
    /**
     * When non-null, this fills position 0 and shifts every document one position down.
     */
    public StatementParams statementParams;
    /**
     * Adds one row to the count for the load-more footer.
     */
    public boolean showLoadMore;
    public BankData accounts;
    /**
     * Set on the first append from the selected account and used only by the params row.
     */
    public String currencyCode;

    public StatementAdapter(int columnCount) {
        super(columnCount);
    }

    private int getBaseCount() {
        return super.getItemCount();
    }

    @Override
    public final int getItemCount() {
        // The base count gets one extra row for the footer and one for params; for example, a base
        // count of 10 with both present gives 12.
        int count = getBaseCount();
        if (showLoadMore) {
            count++;
        }
        if (statementParams != null) {
            count++;
        }
        return count;
    }

    private int getBaseType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemViewType(int position) {
        // The params row wins at position 0. After that, an empty or null item list makes every
        // remaining position an empty-state row.
        if (position == 0 && statementParams != null) {
            return PARAMS_VIEW_TYPE;
        }
        if (items == null || items.size() == 0) {
            return EMPTY_VIEW_TYPE;
        }
        // Only a base type 0 row holding AmountTotals becomes a totals row; every other base type
        // passes through unchanged.
        int viewType = getBaseType(position);
        if (viewType == BASE_VIEW_TYPE) {
            Object item = getItem(position);
            if (item instanceof AmountTotals) {
                viewType = ACTION_VIEW_TYPE;
            }
        }
        return viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Load-more rows need no data, so that case only breaks.
        int viewType = getItemViewType(position);
        Object item;
        switch (viewType) {
            case LOAD_VIEW_TYPE:
                break;
            case EMPTY_VIEW_TYPE: {
                String emptyMessage = ResourceStrings.getString(holder.itemView.getContext(), ResourceIds.statementEmptyMessage);
                final TextViewHolder2 holderString = (TextViewHolder2) holder;
                holderString.binding.primaryText.setText(emptyMessage);
                break;
            }
            // Base rows and any type not listed fall through here; when no account is found for
            // settings.accountId, a null currency is passed.
            default: {
                Account account = accounts.findAccountById(settings.accountId);
                // showExpenses is true only for exactly "1"; null or any other value gives false.
                final boolean showExpenses = "1".equals(settings.nationalEquivalent);
                item = getItem(position);
                final StatementViewHolder holderDoc = (StatementViewHolder) holder;
                holderDoc.bind((StatementDoc) item, account != null ? account.currency : null, showExpenses);
                break;
            }
            case ACTION_VIEW_TYPE:{
                Account account = accounts.findAccountById(settings.accountId);
                final boolean showExpenses = "1".equals(settings.nationalEquivalent);
                final ActionHolder holderDoc = (ActionHolder) holder;

                final WorkerController binding = holderDoc.binding;
                item = getItem(position);
                final AmountTotals totals = (AmountTotals) item;
                // Totals rows follow the same pattern as section headers elsewhere. Here the
                // currency comes from the account, or null when it is not found, and two extra
                // ruble amounts appear when showExpenses is set.
                CurrencyUtils.setTextOrDash((StyledAppCompatTextView) binding.A, totals.currency);
                if (totals.hasPositiveIncome()) {
                    CurrencyUtils.setCurrencyAmount((TextViewMasked) binding.y, Math.abs(totals.incomeAmount), "+", account != null ? account.currency : null);
                    ((TextViewMasked) binding.y).setVisibility(View.VISIBLE);
                } else {
                    ((TextViewMasked) binding.y).setVisibility(View.GONE);
                }

                if (totals.hasPositiveBalance()) {
                    CurrencyUtils.setCurrencyAmount((TextViewMasked) binding.B, Math.abs(totals.balanceAmount), "-", account != null ? account.currency : null);
                    ((TextViewMasked) binding.B).setVisibility(View.VISIBLE);
                } else {
                    ((TextViewMasked) binding.B).setVisibility(View.GONE);
                }

                if (showExpenses) {
                    // Expense and fee show only when non-null and strictly above zero. For
                    // example, feeAmount 0.0 hides the fee view, while 12.5 shows it with "-" in
                    // RUR.
                    if (totals.expenseAmount != null && Double.compare(totals.expenseAmount, 0) > 0) {
                        CurrencyUtils.setCurrencyAmount((TextViewMasked) binding.z, Math.abs(totals.expenseAmount), "+", Currency.RUR);
                        ((TextViewMasked) binding.z).setVisibility(View.VISIBLE);
                    } else {
                        ((TextViewMasked) binding.z).setVisibility(View.GONE);
                    }
                    if (totals.feeAmount != null && Double.compare(totals.feeAmount, 0) > 0) {
                        CurrencyUtils.setCurrencyAmount((TextViewMasked) binding.C, Math.abs(totals.feeAmount), "-", Currency.RUR);
                        ((TextViewMasked) binding.C).setVisibility(View.VISIBLE);
                    } else {
                        ((TextViewMasked) binding.C).setVisibility(View.GONE);
                    }
                } else {
                    ((TextViewMasked) binding.z).setVisibility(View.GONE);
                    ((TextViewMasked) binding.C).setVisibility(View.GONE);
                }
                break;
    }
            case PARAMS_VIEW_TYPE: {
                final CreditViewHolder paramsHolder = (CreditViewHolder) holder;
                final PushMessageBinding binding = paramsHolder.binding;
                // Both colors come from theme attributes read through the pendingMessages view's
                // context, with color resources as fallback.
                final int accentColor = ThemeUtils.resolveColor(((StyledAppCompatTextView) binding.pendingMessages).getContext(), ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
                final int secColor = ThemeUtils.resolveColor(((StyledAppCompatTextView) binding.pendingMessages).getContext(), ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
                CurrencyUtils.setAmountColored((TextView) binding.deliveryListener, statementParams.incomingSum, null, currencyCode, accentColor, secColor);
                CurrencyUtils.setAmountColored((TextView) binding.headerLayout, statementParams.totalSum, null, currencyCode, accentColor, secColor);
                CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.pendingMessages, statementParams.outgoingSum, "+", currencyCode);
                CurrencyUtils.setAmountText((StyledAppCompatTextView) binding.displayedMessages, statementParams.openingBalance, "-", currencyCode);
                //Эти поля существуют только для рублев
                final boolean showRur = "1".equals(settings.nationalEquivalent);
                if (showRur) {
                    CurrencyUtils.setAmountColored((TextView) binding.actionHandler, statementParams.debitSum, null, Currency.RUR.isoCode, accentColor, secColor);
                    CurrencyUtils.setAmountColored((TextView) binding.infoListener, statementParams.closingBalance, null, Currency.RUR.isoCode, accentColor, secColor);
                    CurrencyUtils.setCurrencyAmount((StyledAppCompatTextView) binding.deliveredMessages, statementParams.creditSum, "+", Currency.RUR);
                    CurrencyUtils.setCurrencyAmount((StyledAppCompatTextView) binding.context, statementParams.averageSum, "-", Currency.RUR);
                }

                // Visibility is set after the fills on every bind, so a recycled holder hides the
                // ruble fields when the flag is off even though their old text stays.
                final int rurVisibillity = showRur ? View.VISIBLE : View.GONE;
                ((TextView) binding.actionHandler).setVisibility(rurVisibillity);
                ((TextView) binding.infoListener).setVisibility(rurVisibillity);
                ((StyledAppCompatTextView) binding.deliveredMessages).setVisibility(rurVisibillity);
                ((StyledAppCompatTextView) binding.context).setVisibility(rurVisibillity);
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default branch covers type 0 and any type not listed, inflating a plain statement
        // document row.
        switch (viewType) {
            case LOAD_VIEW_TYPE:
                View loadMoreView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(loadMoreView);
            case EMPTY_VIEW_TYPE:
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_list_item_empty, parent, false);
                return new TextViewHolder2(emptyView);
            case PARAMS_VIEW_TYPE:
                View CreditView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_params_list_item, parent, false);
                return new CreditViewHolder(CreditView);
            case ACTION_VIEW_TYPE:{
                View ActionsView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_header_list_item, parent, false);
                return new ActionHolder(ActionsView);
                }
            default:
                View baseViewItem = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_list_item, parent, false);
                return new StatementViewHolder(baseViewItem);

        }
    }

    @Override
    public final void reset() {
        // Params are cleared before the base reset so the one-row shift goes away together with
        // the items.
        this.statementParams =null;
        super.reset();
    }

    @Override
    public final Object getItem(int position) {
        // With params set and items [a, b], position 0 gives the params, 1 gives a and 2 gives b.
        // When the list is null or empty, every position other than the params row returns null.
        Object item = null;
        if (statementParams != null) {
            if (position == 0) {
                item = statementParams;
            } else if (items != null && !items.isEmpty()) {
                item = items.get(position - 1);
            }
        } else if (items != null && !items.isEmpty()) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public final void appendItems(final Object result) {
        final StatementRequest request = (StatementRequest) result;
        //Инициализация коллекции и выбор валюты
        if(items==null) {
            items = new ArrayList();
            Account account = accounts.findAccountById(settings.accountId);
            if (account != null) {
                currencyCode = account.currency != null ? account.currency.isoCode : null;
            }
        }
        // When request.items is null, the footer stays on. Otherwise it stays on only if the list
        // is still empty after adding, for example 0 existing plus 0 new.
        showLoadMore=true;
        //Добавить транзакции
        if (request.items != null) {
            items.addAll(request.items);
            showLoadMore = items.size() == 0;
        }
        // Replaced on every append, so a page with null params removes the params row and shifts
        // items back up.
        statementParams = request.params;

        //Передать изменения
        notifyDataSetChanged();
    }
}
