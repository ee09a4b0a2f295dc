/*
 * Binds investment offer cards, with a load-more row as the other view type. A complete offer
 * shows its rate and expected income. Other offers show rate, amount range and term taken from the
 * scale stored for selectedCurrency. Both action buttons share one ItemClickHandler and carry the
 * row position as their tag. The InvestmentOffersListener passed in is kept in a field.
 */
package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ChartMatrixBinding;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;
import app.attachment.upload.ResourceStrings;
import app.model.Limits;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;

import java.util.HashMap;

public final class InvestmentOfferAdapter extends SectionedListAdapter {
    public final app.ui.list.ItemClickHandler clickListener;
    public final InvestmentOffersListener offerListener;
    /**
     * Currency code set from outside; it keys the scale lookup, the currency symbol and the
     * currency of the expected income amount.
     */
    public String selectedCurrency;

    public InvestmentOfferAdapter(InvestmentOffersListener offerListener) {
        super(1);
        this.clickListener = new app.ui.list.ItemClickHandler(6, this);
        this.offerListener = offerListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only offer rows (type 0) are bound; the load-more row is left as inflated.
        if(this.getItemViewType(position) == 0) {
            InvestmentOfferViewHolder investmentOfferViewHolder = (InvestmentOfferViewHolder)holder;
            InvestmentOffer investmentOffer = (InvestmentOffer)this.getItem(position);
            Context context = holder.itemView.getContext();
            ChartMatrixBinding binding = investmentOfferViewHolder.binding;
            ((StyledAppCompatTextView)binding.scratch4).setText(investmentOffer.currencyCode);
            String instrumentType = investmentOffer.instrumentType;
            ((StyledAppCompatTextView)binding.inverseMatrix).setText(instrumentType);
            ((StyledAppCompatTextView)binding.inverseMatrix).setVisibility((TextUtils.isEmpty(instrumentType) ? View.GONE : View.VISIBLE));
            // Complete offers format minimumAmount as a percent with two decimals, e.g. 7.5
            // becomes "7.50%", and show maximumAmount as the expected income. The term label and
            // value are hidden.
            if(investmentOffer.isComplete()) {
                ((StyledAppCompatTextView)binding.bounds).setText(String.format(AmountFormat.FORMAT_LOCALE, "%.2f%%", investmentOffer.minimumAmount));
                ((StyledAppCompatTextView)binding.scratch2).setText(ResourceStrings.getString(context, ResourceIds.expectedIncome));
                StyledAppCompatTextView incomeView = (StyledAppCompatTextView)binding.tmpMatrix;
                double expectedIncome = investmentOffer.maximumAmount;
                int defaultColor = incomeView.getTextColors().getDefaultColor();
                // The view's current default text color is passed for both color arguments, along
                // with 0.64f as the size argument.
                CurrencyUtils.setAmountColoredWithSize(incomeView, expectedIncome, null, this.selectedCurrency, defaultColor, defaultColor, 0.64f);
                ((StyledAppCompatTextView)binding.scratch3).setVisibility(View.GONE);
                ((StyledAppCompatTextView)binding.points).setVisibility(View.GONE);
                ((StyledGradientButton)binding.matrixA).setText(ResourceStrings.getString(context, ResourceIds.checkout));
            }
            else {
                // Other offers set the rate, amount and term labels and make the term row visible
                // again, because a recycled row may come from a complete offer that hid it.
                Context context1 = investmentOfferViewHolder.itemView.getContext();
                ((StyledAppCompatTextView)binding.scratch1).setText(ResourceStrings.getString(context1, ResourceIds.rate));
                ((StyledAppCompatTextView)binding.scratch2).setText(ResourceStrings.getString(context1, ResourceIds.amount));
                ((StyledAppCompatTextView)binding.scratch3).setText(ResourceStrings.getString(context1, ResourceIds.timeTerm));
                ((StyledAppCompatTextView)binding.scratch3).setVisibility(View.VISIBLE);
                ((StyledAppCompatTextView)binding.points).setVisibility(View.VISIBLE);
                HashMap aggregatedScales = investmentOffer.aggregatedScales;
                // With no scales or no entry for the selected currency, the rate, amount and term
                // texts are cleared.
                Limits limits = aggregatedScales == null ? null : ((Limits)aggregatedScales.get(this.selectedCurrency));
                if(limits != null) {
                    ((StyledAppCompatTextView)binding.bounds).setText(ResourceStrings.getFormattedString(context1, ResourceIds.toPercentTmpl, String.format(AmountFormat.FORMAT_LOCALE, "%.2f", Float.valueOf(limits.rate))));
                    // Falls back to the currency code when no symbol is returned.
                    String currencySymbol = CurrencyUtils.getCurrencySymbol(this.selectedCurrency);
                    if(currencySymbol == null) {
                        currencySymbol = this.selectedCurrency;
                    }
                    String text = null;
                    // The from-amount is set only for a minimum above zero, and the to-amount for
                    // any non-null maximum. Examples: minAmount 0 with maxAmount 5000 gives only a
                    // to-amount, so toDateTmpl is used; 1000 and 5000 use rangeAmountTmpl. With
                    // neither, text stays null and the amount view is cleared.
                    String from = limits.minAmount == null || Double.compare(limits.minAmount, 0.0) <= 0 ? null : String.format("%s %s", AmountFormat.formatAmount(limits.minAmount.doubleValue(), null, -1, -1), currencySymbol);
                    String to = limits.maxAmount == null ? null : String.format("%s %s", AmountFormat.formatAmount(limits.maxAmount.doubleValue(), null, -1, -1), currencySymbol);
                    if(from != null && to != null) {
                        text = ResourceStrings.getFormattedString(context1, ResourceIds.rangeAmountTmpl, from, to);
                    }
                    else if(from != null) {
                        text = ResourceStrings.getFormattedString(context1, ResourceIds.fromAmountTmpl, from);
                    }
                    else if(to != null) {
                        text = ResourceStrings.getFormattedString(context1, ResourceIds.toDateTmpl, to);
                    }

                    ((StyledAppCompatTextView)binding.tmpMatrix).setText(text);
                    Integer minDays = limits.minDays;
                    Integer maxDays = limits.maxDays;
                    // Term text: with no bounds it is posteRestante, with both the range template,
                    // with only maxDays the to-template, and with only minDays the from-template.
                    // Example: minDays 30 and maxDays null format fromCountDaysTmpl with "30".
                    String daysText = minDays == null && maxDays == null ? ResourceStrings.getString(context1, ResourceIds.posteRestante) : (minDays != null && maxDays != null ? ResourceStrings.getFormattedString(context1, ResourceIds.rangeCountDaysTmpl, String.valueOf(minDays), String.valueOf(maxDays)) : (maxDays != null ? ResourceStrings.getFormattedString(context1, ResourceIds.toCountDaysTmpl, String.valueOf(maxDays)) : ResourceStrings.getFormattedString(context1, ResourceIds.fromCountDaysTmpl, String.valueOf(minDays))));
                    ((StyledAppCompatTextView)binding.points).setText(daysText);
                }
                else {
                    ((StyledAppCompatTextView)binding.bounds).setText(null);
                    ((StyledAppCompatTextView)binding.tmpMatrix).setText(null);
                    ((StyledAppCompatTextView)binding.points).setText(null);
                }

                ((StyledGradientButton)binding.matrixA).setText(ResourceStrings.getString(context, ResourceIds.calculate));
            }

            ((StyledGradientButton)binding.matrixA).setOnClickListener(this.clickListener);
            ((StyledMaterialButton)binding.matrixB).setOnClickListener(this.clickListener);
            ((StyledGradientButton)binding.matrixA).setTag(position);
            ((StyledMaterialButton)binding.matrixB).setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the load-more row and any other type gets an offer card.
        return viewType != 1 ? new InvestmentOfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_investment_offer, parent, false)) : new LoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false));
    }
}
