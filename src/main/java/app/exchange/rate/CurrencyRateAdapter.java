/*
 * Feeds a RecyclerView with one row per DocumentCurrency and, when a date is known, one extra row
 * at the end that shows it. setCurrencies stores the list, takes the first non-null date2 as
 * actualDate and refreshes the whole list. getItemCount and getItemViewType work out the row count
 * from those two fields and place the date row last, and onCreateViewHolder and onBindViewHolder
 * create and fill the matching holder. showRelativeChange draws the up or down arrow for a rate
 * change. Assigning the public fields directly does not notify the list the way setCurrencies
 * does.
 */
package app.exchange.rate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.list.ItemBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AmountFormat;
import app.document.actions.DateUtils;
import app.attachment.upload.ResourceStrings;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

import com.valritix.mbcphone.screen.model.common.DocumentCurrency;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.graphics.DrawableTint;
import java.util.List;

public final class CurrencyRateAdapter extends RecyclerView.Adapter {

    /**
     * View type of the date row; rate rows use type 0.
     */
    private static final int ACTUAL_DATE = 1;

    public List<DocumentCurrency> currencies;
    public Long actualDate;

    @Override
    public final int getItemCount() {
        // An empty or null list shows no rows at all, not even the date row.
        if (currencies == null || currencies.isEmpty()) {
            return 0;
        }
        // Example: three rates and a date give 4 rows, positions 0 to 2 for rates and 3 for the
        // date; without a date there are 3 rows.
        return actualDate == null ? currencies.size() : currencies.size() + 1;
    }

    @Override
    public final int getItemViewType(final int position) {
        // Only the last position is the date row, and only when actualDate is set. In the example
        // of 4 rows, position 3 is ACTUAL_DATE and positions 0 to 2 are 0.
        return actualDate != null && position == getItemCount() - 1 ? ACTUAL_DATE : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType != ACTUAL_DATE) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_currency_rate, parent, false);
            return new CurrencyRateViewHolder(itemView);
        }

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_currency_rate_actual_date, parent, false);
        return new ActualDateViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        final int viewType = getItemViewType(position);

        if (viewType == 0) {
            // Rate rows come before the date row, so position indexes currencies directly.
            final DocumentCurrency item = currencies.get(position);
            final ItemBinding binding = ((CurrencyRateViewHolder) holder).binding;

            // The container's divider is tinted again on every bind with a color resolved from the
            // theme.
            DrawableTint.setTint(((LinearLayout) binding.C).getDividerDrawable(), ThemeUtils.resolveColor(context, ResourceIds.key_dividerColor, ColorRes.lightGreyBlue));
            ((StyledAppCompatTextView) binding.B).setText(item.currencyCode);
            // A missing buy price shows AmountFormat.DECIMAL_MARK_TEXT instead of a formatted
            // amount; the sell price below follows the same rule.
            final String buyValue = item.buyPrice != null ? AmountFormat.formatAmount(item.buyPrice, null, -1, -1) : AmountFormat.DECIMAL_MARK_TEXT;
            ((StyledAppCompatTextView) binding.A).setText(buyValue);
            showRelativeChange((ImageView) binding.y, item.relativeBuy);
            final String sellValue = item.salePrice != null ? AmountFormat.formatAmount(item.salePrice, null, -1, -1) : AmountFormat.DECIMAL_MARK_TEXT;
            ((StyledAppCompatTextView) binding.D).setText(sellValue);
            showRelativeChange((ImageView) binding.z, item.relativeSale);

        } else if (viewType == ACTUAL_DATE) {
            final ActualDateViewHolder actualDateHolder = (ActualDateViewHolder) holder;
            // This row exists only while actualDate is non-null; its text is the
            // relevantDateTimeMessageTmpl template filled with the formatted date.
            final String formattedDate = DateUtils.formatDateOrDash(actualDate);
            final String message = ResourceStrings.getFormattedString(context, ResourceIds.relevantDateTimeMessageTmpl, formattedDate);
            ((StyledAppCompatTextView) actualDateHolder.binding.y).setText(message);
        }
    }

    /**
     * A null or zero change hides the arrow. Any other value shows it, colored arrow_up_color and
     * upright when positive, arrow_down_color and turned 180 degrees when negative. Example: 0.5
     * gives an upright up-colored arrow, and -0.5 gives a flipped down-colored one.
     */
    public static void showRelativeChange(final ImageView arrowView, final Float value) {

        if (value == null || value == 0f) {
            arrowView.setVisibility(View.GONE);
            return;
        }

        arrowView.setVisibility(View.VISIBLE);
        final int colorId = value > 0f ? ColorRes.arrow_up_color : ColorRes.arrow_down_color;
        final int arrowColor = ThemeUtils.resolveColor(arrowView.getContext(), ResourceIds.key_null, colorId);

        // mutate() gives this drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        final Drawable arrowDrawable = ThemeUtils.loadDrawable(arrowView.getContext(), ResourceIds.key_null, Drawables.ic_arrow_2, false, false).mutate();
        DrawableTint.setTint(arrowDrawable, arrowColor);
        arrowView.setImageDrawable(arrowDrawable);

        // recycled views keep their rotation, so it is set on every bind
        arrowView.setRotation(value < 0f ? 180f : 0f);
    }

    /**
     * Recomputes actualDate from scratch, so a new list without dates also drops the old date row.
     */
    public final void setCurrencies(final List<DocumentCurrency> rates) {
        this.currencies = rates;
        this.actualDate = null;

        // A null list clears every row; onRefresh in ExchangeRateFragment uses this to empty the
        // list before it requests new rates.
        if (rates == null) {
            notifyDataSetChanged();
            return;
        }

        // The first rate with a non-null date2 wins. Example: dates null, D1, D2 give actualDate
        // D1.
        for (final DocumentCurrency rate : rates) {
            if (rate.date2 != null) {
                this.actualDate = rate.date2;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
