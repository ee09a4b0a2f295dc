/*
 * Shows credit offers in a sectioned list. onCreateViewHolder inflates a load-more row for view
 * type 1 and an offer card for any other type, and onBindViewHolder fills each card from the
 * CreditOffer at that position. Rate, amount range and term range are formatted into localized
 * strings, and currencyCode is turned into a symbol when CurrencyUtils knows one. The calculate
 * and more buttons of every card share a single ItemClickHandler and carry their row position as a
 * tag.
 */
package app.ui.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledMaterialButton;

public final class CreditOffersAdapter extends SectionedListAdapter {

    public final OffersCallback listener;
    /**
     * Read on every bind, so it should be set before the list is shown. When no symbol is found
     * for it, the code itself is printed after each amount.
     */
    public String currencyCode;

    /**
     * One handler for all cards. It can tell rows apart only through the Integer position set as
     * each button's tag during binding.
     */
    public final ItemClickHandler clickListener = new ItemClickHandler(4, this);

    public CreditOffersAdapter(OffersCallback listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int pos) {
        // Every item is treated as a CreditOffer. The literal is compared against the name, so a
        // null name simply takes the default type.
        String key = ((CreditOffer) getItem(pos)).name;
        // предложения "MinBalance" получают отдельный тип элемента
        if ("MinBalance".equals(key)) {
            // Type 2 is not 1, so onCreateViewHolder still builds an offer card for these offers.
            // The separate type only keeps their holders in their own recycling pool.
            return 2;
        } else {
            return super.getItemViewType(pos);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Only type 1 gets the load-more layout; every other type, including 2, becomes a credit
        // offer card.
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(itemView);
        }
        itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_credit_offer, parent, false);
        return new CreditOfferViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every credit offer card is filled here. Load-more rows keep their inflated content.
        if (holder instanceof CreditOfferViewHolder) {
            CreditOfferViewHolder vh = (CreditOfferViewHolder) holder;
            CreditOffer offer = (CreditOffer) getItem(position);
            Context context = vh.itemView.getContext();

            ((StyledAppCompatTextView) vh.binding.extraView).setText(String.format("%s %s", ResourceStrings.getString(context, ResourceIds.credit), offer.code));
            ((StyledAppCompatTextView) vh.binding.caption).setText(offer.kind);
            ((StyledAppCompatTextView) vh.binding.caption).setVisibility(TextUtils.isEmpty(offer.kind) ? View.GONE : View.VISIBLE);
            context = vh.itemView.getContext();
            ((StyledAppCompatTextView) vh.binding.actionView).setText(ResourceStrings.getString(context, ResourceIds.rate));
            ((StyledAppCompatTextView) vh.binding.buttonView).setText(ResourceStrings.getString(context, ResourceIds.amount));
            ((StyledAppCompatTextView) vh.binding.progressView).setText(CreditOffer.RateScale.getTermUnitName(context, offer.rateScale.unit, false));

            String sRate;
            // A flexible scale replaces the number with a fixed phrase. Otherwise minRate is
            // printed with two fraction digits in AmountFormat.FORMAT_LOCALE, so 12.5 becomes
            // 12.50 (or 12,50) inside fromPercentTmpl.
            if (offer.rateScale.flexible) {
                sRate = ResourceStrings.getString(context, ResourceIds.accordingToSelectedLoanConditions);
            } else {
                final String sRateVal = String.format(
                        AmountFormat.FORMAT_LOCALE, "%.2f", offer.rateScale.minRate);
                sRate = ResourceStrings.format(context, ResourceIds.fromPercentTmpl, sRateVal);
            }
            ((StyledAppCompatTextView) vh.binding.titleView).setText(sRate);

            // Falls back to the raw code when no symbol is known.
            String currencyCode = CurrencyUtils.getCurrencySymbol(this.currencyCode);
            if (currencyCode == null) {
                currencyCode = this.currencyCode;
            }
            String sMin = null;
            // The minimum is shown only when it is present and greater than zero. A null or zero
            // minAmount leaves sMin null, so only the "to" form or nothing at all is shown.
            if (offer.rateScale.minAmount != null && Double.compare(offer.rateScale.minAmount, 0) > 0) {
                sMin = String.format("%s %s", AmountFormat.formatAmount(offer.rateScale.minAmount, null, -1, -1), currencyCode);
            }
            String sMax = null;
            if (offer.rateScale.maxAmount != null) {
                sMax = String.format("%s %s", AmountFormat.formatAmount(offer.rateScale.maxAmount, null, -1, -1), currencyCode);
            }
            // Both amounts give rangeAmountTmpl, only a minimum gives fromAmountTmpl, and only a
            // maximum gives toDateTmpl. With neither amount the text is set to null. Example: min
            // 1000 and max 50000 fill rangeAmountTmpl with both formatted amounts, each followed
            // by the currency.
            String sRange = null;
            if (sMin != null && sMax != null) {
                sRange = ResourceStrings.format(context, ResourceIds.rangeAmountTmpl, sMin, sMax);
            } else if (sMin != null) {
                sRange = ResourceStrings.format(context, ResourceIds.fromAmountTmpl, sMin);
            } else if (sMax != null) {
                sRange = ResourceStrings.format(context, ResourceIds.toDateTmpl, sMax);
            }
            ((StyledAppCompatTextView) vh.binding.badgeView).setText(sRange);

            int start;
            int end;
            // Which two fields fill the term range depends on the unit code. For example, unit "2"
            // with step 3 and minTerm 24 shows rangeAmountTmpl filled with "3" and "24", and any
            // unit other than "3" or "2" uses minValue and maxValue.
            if ("3".equals(offer.rateScale.unit)) {
                start = offer.rateScale.maxTerm;
                end = offer.rateScale.termStep;
            } else if ("2".equals(offer.rateScale.unit)) {
                start = offer.rateScale.step;
                end = offer.rateScale.minTerm;
            } else {
                start = offer.rateScale.minValue;
                end = offer.rateScale.maxValue;
            }
            ((StyledAppCompatTextView) vh.binding.contentView).setText(ResourceStrings.format(context, ResourceIds.rangeAmountTmpl, String.valueOf(start), (String.valueOf(end))));

            ((StyledAppCompatTextView) vh.binding.subtitleView).setVisibility(offer.revolving ? View.GONE: View.VISIBLE);
            ((StyledGradientButton) vh.binding.header).setText(ResourceStrings.getString(context, ResourceIds.calculate));
            ((StyledGradientButton) vh.binding.header).setOnClickListener(clickListener);
            ((StyledMaterialButton) vh.binding.iconView).setOnClickListener(clickListener);
            ((StyledGradientButton) vh.binding.header).setVisibility(offer.revolving ? View.VISIBLE : View.GONE);
            // Revolving offers show the calculate button and hide the subtitle and footer; other
            // offers do the reverse. Both buttons are tagged with the position so the shared
            // handler knows which offer was clicked.
            vh.binding.footer.setVisibility(offer.revolving ? View.GONE : View.VISIBLE);
            ((StyledGradientButton) vh.binding.header).setTag(Integer.valueOf(position));
            ((StyledMaterialButton) vh.binding.iconView).setTag(Integer.valueOf(position));
        }
    }

}
