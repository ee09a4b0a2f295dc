/*
 * Shows corporate card operations with AmountTotals headers mixed in and an optional trailing
 * load-more row, built on AccumulatingListAdapter's items and its showFooter flag. getItemViewType
 * sorts each position into one of three kinds: 1 for the footer, 3 for totals and 0 for an
 * operation. onCreateViewHolder and onBindViewHolder both switch on that kind. horizontalMargin is
 * set in onAttachedToRecyclerView ahead of header creation. mask, which this class never sets, is
 * passed to every totals amount.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.worker.WorkerController;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.keys.KeyScreenHost;
import app.model.AmountTotals;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.CorpCardOperation;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

public final class CorpCardOperationAdapter extends AccumulatingListAdapter {
    /**
     * The side margin applied to totals headers; it stays 0 if a header is created before
     * attachment.
     */
    public int horizontalMargin;

    public String mask;

    public CorpCardOperationAdapter(int dividerColor) {
        super(dividerColor);
    }

    @Override
    public final int getItemViewType(int position) {
        // The footer check comes first, so when showFooter is true the last position is the
        // load-more row, whatever item sits there.
        if (position == getItemCount() - 1 && showFooter) {
            return 1;
        }

        return (getItem(position) instanceof AmountTotals) ? 3 : 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        horizontalMargin = recyclerView.getResources().getDimensionPixelSize(DimenRes.page_side_margin);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeValue) {

        switch (typeValue) {

            case 3:

                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.documents_header_list_item, parent, false);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Only totals headers get side margins; operation rows and the footer keep their
                // layout's params.
                layoutParams.rightMargin = horizontalMargin;
                layoutParams.leftMargin = horizontalMargin;
                return new AmountViewHolder2(view);

            case 1:

                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(view);

            default:
                view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.corp_card_operation_list_item, parent, false);
                return new AmountCardViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int typeKey = getItemViewType(position);

        // Footer rows (type 1) match no case and are left as inflated.
        switch (typeKey) {
            case 0:
                CorpCardOperation operation = (CorpCardOperation) getItem(position);
                AmountCardViewHolder viewHolder = (AmountCardViewHolder) holder;

                // "1".equals is null-safe, so a missing Reserv field counts as not reserved.
                boolean reserved = "1".equals(operation.getStringField("Reserv"));
                BaseAbstractField abstractField = operation.getMetaField("ChangeOffDate");
                // An absent ChangeOffDate field yields null, which is passed on to
                // formatDateOrDash.
                Long changeOffDate = abstractField != null ? FormUtils.objectToLongOrDefault(abstractField.value, null) : null;
                String offDate = DateUtils.formatDateOrDash(changeOffDate);
                String description = operation.getStringField("Description");
                double amount = operation.getDoubleField("AmountInCardCurrency");
                String currencyCode = operation.getStringField("CardCurrCode");
                String currencyAlphaCode = CurrencyDictionary.getInstance().getAlphaCode(currencyCode);

                // 1: income, 0: outcome, 2: zero amount
                int logicOperationIndicator;
                // Example: -250.0 gives 0, +250.0 gives 1, and exactly 0.0 gives 2.
                if (amount > 0.0) {
                    logicOperationIndicator = 1;
                } else if (amount < 0.0) {
                    logicOperationIndicator = 0;
                } else {
                    logicOperationIndicator = 2;
                }

                WorkerController binding = viewHolder.binding;
                Context context = ((View) binding.x).getContext();
                String text = ResourceStrings.getFormattedString(context, ResourceIds.changeOffDate, offDate);
                // No Currency is built when CardCurrCode is missing, so setSignedAmount receives
                // null.
                Currency currency = currencyCode != null ? new Currency(currencyAlphaCode, currencyCode) : null;

                ((StyledAppCompatTextView) binding.C).setVisibility(reserved ? View.VISIBLE : View.INVISIBLE);
                ((StyledAppCompatTextView) binding.z).setText(text);
                ((StyledAppCompatTextView) binding.B).setText(description);
                // The absolute amount is passed, so the sign shown comes only from the indicator;
                // -250.0 is formatted as 250.0 with indicator 0.
                CurrencyUtils.setSignedAmount((TextViewMasked) binding.y, logicOperationIndicator, Math.abs(amount), currency);

                // Only outgoing operations (indicator 0) use the debit icon; zero-amount
                // operations share the credit icon with income. Each icon is resolved from a theme
                // key, with a drawable resource as the fallback.
                View view = viewHolder.itemView;
                ((StyledImageView) binding.A).setImageDrawable(
                        ThemeUtils.loadDrawable(
                                view.getContext(),
                                logicOperationIndicator != 0 ? ResourceIds.key_cardOperationItemIcon : ResourceIds.key_cardOperationDebitItemIcon,
                                logicOperationIndicator != 0 ? Drawables.ic_card_credit : Drawables.ic_card_debit,
                                false,
                                false));
                break;
            case 3:
                AmountTotals amountTotals = (AmountTotals) getItem(position);
                AmountViewHolder2 amountHolder = (AmountViewHolder2) holder;

                boolean hasPositiveBalance = amountTotals.hasPositiveBalance();
                KeyScreenHost totalsBinding = amountHolder.binding;
                // Each totals line stays hidden unless its value is
                // positive.
                byte balanceVisibility = View.GONE;

                // The balance is written as its absolute value with a "-" argument, while income
                // is written as-is with "+".
                if (hasPositiveBalance) {
                    CurrencyUtils.setAmountText((TextViewMasked) totalsBinding.fourth,
                            Math.abs(amountTotals.balanceAmount),
                            "-", mask);
                    balanceVisibility = View.VISIBLE;
                }

                // Visibility is applied after both texts, on every bind, so a recycled header
                // hides a line whose value is no longer positive.
                byte incomeVisibility = View.GONE;
                if (amountTotals.hasPositiveIncome()) {
                    CurrencyUtils.setAmountText((TextViewMasked) totalsBinding.second,
                            amountTotals.incomeAmount,
                            "+", mask);
                    incomeVisibility = View.VISIBLE;
                }

                ((StyledAppCompatTextView) totalsBinding.third).setText(amountTotals.currency);
                ((TextViewMasked) totalsBinding.fourth).setVisibility(balanceVisibility);
                ((TextViewMasked) totalsBinding.second).setVisibility(incomeVisibility);
                break;
        }
    }
}
