/*
 * Lists exchange rates. Each row shows a bid/ask rate line and, when both deltas exist, a range
 * line, which is placed beside the rate or below it depending on the rate text's width. Both
 * templates are read from resources when the adapter is attached, so binding relies on that having
 * happened first.
 */
package app.widget.holders;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.keys.KeyScreenHost;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.list.SectionedListAdapter;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.ExchangeRate;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.Locale;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class RatesAdapter extends SectionedListAdapter {

    public String rateTemplate;
    public String amountTemplate;

    public RatesAdapter(int flags) {
        super(flags);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.rateTemplate = ResourceStrings.getTemplate(recyclerView.getContext(), ResourceIds.exchangeRateTmpl);
        this.amountTemplate = ResourceStrings.getTemplate(recyclerView.getContext(), ResourceIds.currencyAmountIntervalTmpl);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InvoiceGoodsHolder itemHolder = (InvoiceGoodsHolder) holder;
        // onCreateViewHolder builds every row with InvoiceGoodsHolder, so this cast holds.
        ExchangeRate rate = (ExchangeRate) items.get(position);

        String rateText;
        Locale locale = AmountFormat.FORMAT_LOCALE;
        String template = rateTemplate;
        // Whole rates are shown without a fractional part
        Object[] args = new Object[4];
        // For example, 75.0 prints as "75" through intValue, while 75.25 keeps its toString form.
        args[0] = rate.bidRate.doubleValue() % 1.0 == 0.0
                ? String.valueOf(rate.bidRate.intValue())
                : rate.bidRate.toString();
        args[1] = rate.baseCurrency;
        args[2] = rate.askRate.doubleValue() % 1.0 == 0.0
                ? String.valueOf(rate.askRate.intValue())
                : rate.askRate.toString();
        args[3] = rate.quoteCurrency;

        // Formats with AmountFormat.FORMAT_LOCALE, while the delta line below uses the default
        // locale.
        rateText = String.format(locale, template, args);

        Double lowerBound = rate.bidRateDelta;
        String deltaText = "";
        if (lowerBound != null && rate.askRateDelta != null) {
            // Both deltas are required, and each is truncated by intValue, so 1.9 prints as 1. If
            // either is missing, the text stays empty and that view is hidden.
            deltaText = String.format(amountTemplate, lowerBound.intValue(), rate.askRateDelta.intValue(), rate.quoteCurrency);
        }

        KeyScreenHost row = itemHolder.binding;
        ((StyledAppCompatTextView) row.third).setText(rateText);
        ((StyledAppCompatTextView) row.second).setText(deltaText);
        ((StyledAppCompatTextView) row.second).setVisibility(TextUtils.isEmpty(deltaText)
                ? View.GONE : View.VISIBLE);

        DisplayMetrics metrics = row.getConstraintRoot().getResources().getDisplayMetrics();
        int textWidth = FormUtils.measureTextWidth((StyledAppCompatTextView) row.third);
        int screenWidth = metrics.widthPixels - row.getConstraintRoot().getResources()
                .getDimensionPixelSize(app.resources.DimenRes.large_horizontal_margin);
        // The limit is half of the screen width less the large horizontal margin; a 1080px screen
        // with a 48px margin gives 516px.
        int width = screenWidth / 2;
        ConstraintLayout.LayoutParams amountParams = (ConstraintLayout.LayoutParams) ((StyledAppCompatTextView) row.third).getLayoutParams();
        ConstraintLayout.LayoutParams fxParams = (ConstraintLayout.LayoutParams) ((StyledAppCompatTextView) row.second).getLayoutParams();

        // A rate text wider than half the row pushes the interval onto its own line
        if (textWidth > width) {
            // In the wide case, the rate line spans to the parent's end and the range starts at
            // the parent's start, below the rate text.
            amountParams.endToEnd = 0;
            amountParams.endToStart = -1;
            fxParams.topToTop = -1;
            fxParams.startToStart = 0;
            fxParams.topToBottom = ((StyledAppCompatTextView) row.third).getId();
        } else {
            // Otherwise the rate line ends at the guideline and the range sits beside it,
            // top-aligned with it and starting at the guideline. Holders are reused, so both
            // branches set every one of these constraints: -1 is ConstraintLayout's UNSET and 0
            // its parent id.
            amountParams.endToEnd = -1;
            amountParams.endToStart = ((androidx.constraintlayout.widget.Guideline) row.fourth).getId();
            fxParams.topToTop = ((StyledAppCompatTextView) row.third).getId();
            fxParams.startToStart = ((androidx.constraintlayout.widget.Guideline) row.fourth).getId();
            fxParams.topToBottom = -1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.list_item_rate, parent, false);
        return new InvoiceGoodsHolder(view);
    }
}
