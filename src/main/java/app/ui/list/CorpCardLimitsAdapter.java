/*
 * Fills a RecyclerView with corporate card limit rows plus an optional trailing add button.
 * getItemCount and getItemViewType agree that the button, when showAddButton is set, takes the
 * last position after all limits. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Each limit row shows a name, an optional message, and the total and
 * remaining amounts, with the currency when one is set. It also shows a progress bar filled to the
 * remaining share and tinted by comparing that share with thresholdPercent. The owner sets the
 * public fields before the list binds.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.ArrayList;

import app.lifecycle.DrawableLoader;
import app.document.actions.CurrencyUtils;
import app.graphics.DrawableTint;
import app.callbacks.DealItemClickListener;
import app.attachment.upload.ResourceStrings;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;

/**
 * Адаптер списка лимитов по корпоративной карте
 */
public final class CorpCardLimitsAdapter extends RecyclerView.Adapter {

    /**
     * View type for limit rows; getItemViewType returns it for every position except the trailing
     * button.
     */
    private static final int TYPE_LIMIT = 0;
    private static final int TYPE_ADD_BUTTON = 1;

    /**
     * Raw list whose elements onBindViewHolder casts to CorpCardLimit; a null list counts as zero
     * rows.
     */
    public ArrayList limits;
    /**
     * When null, amounts are shown as plain masked numbers without a currency.
     */
    public Currency currency;
    // процент остатка, начиная с которого полоса окрашивается цветом отрицательной суммы
    public float thresholdPercent;

    // для кнопки добавления
    public boolean showAddButton;
    public View.OnClickListener addButtonClickListener;

    // обработчик выбора лимита
    public app.ui.list.ItemClickHandler itemClickListener;
    public DealItemClickListener selectionListener;

    @Override
    public final int getItemCount() {
        // Прибавляется одна строка для кнопки добавления, если она была задана
        return (limits == null ?
                0 : limits.size()) +
                (showAddButton ?
                        1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (showAddButton) {
            // Example: three limits with the button shown give a count of four, so position 3 is
            // the button and positions 0 to 2 are limits.
            if (position == getItemCount() - 1) {
                return TYPE_ADD_BUTTON;
            }
        }
        return TYPE_LIMIT;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ADD_BUTTON:
                final View addButtonLayout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.add_button_action_layout, parent, false);
                // The add layout's root is later bound directly as a TextView, so this holder only
                // needs to wrap itemView.
                return new LoadMoreViewHolder(addButtonLayout);

            case TYPE_LIMIT:
            default:
                final View limitLayout = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.corp_card_limit_list_item_card, parent, false);
                return new LimitViewHolder(limitLayout);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case TYPE_ADD_BUTTON:
                ((TextView) holder.itemView).setText(ResourceStrings.getString(holder.itemView.getContext(), ResourceIds.add));
                holder.itemView.setOnClickListener(addButtonClickListener);
                break;

            case TYPE_LIMIT: {
                final LimitViewHolder limitViewHolder = (LimitViewHolder) holder;

                // The position indexes limits directly, which works because the button is only
                // ever placed after the last limit.
                final CorpCardLimit limit = (CorpCardLimit) limits.get(position);

                ((StyledAppCompatTextView) limitViewHolder.limitBinding.C).setText(limit.getStringValue("Name"));
                // An empty or null message hides the message view entirely rather than leaving a
                // blank line.
                String message = limit.getStringValue("Message");
                ((StyledAppCompatTextView) limitViewHolder.limitBinding.E).setText(message);
                ((StyledAppCompatTextView) limitViewHolder.limitBinding.E).setVisibility(TextUtils.isEmpty(message) ?
                        View.GONE : View.VISIBLE);

                final double amountDbl = limit.getDoubleField("Amount");
                final double restAmountDbl = limit.getDoubleField("RestAmount");

                if (currency != null) {
                    CurrencyUtils.setCurrencyAmount((TextViewMasked) limitViewHolder.limitBinding.z, amountDbl, null, currency);
                    CurrencyUtils.setCurrencyAmount((TextViewMasked) limitViewHolder.limitBinding.D, restAmountDbl, null, currency);
                } else {
                    //Отображение суммы без валюты
                    ((TextViewMasked) limitViewHolder.limitBinding.z).setTextMasked(amountDbl);
                    ((TextViewMasked) limitViewHolder.limitBinding.D).setTextMasked(restAmountDbl);
                }

                // Remaining share of the limit: an Amount of 1000 with a RestAmount of 250 gives
                // 0.25.
                final float percent = (float) (restAmountDbl / amountDbl);
                // Scaled against a maximum of 100000 for finer steps than whole percents, so 0.25
                // becomes 25000.
                final int progress = (int) (percent * 100000.0F);

                ((ProgressBar) limitViewHolder.limitBinding.A).setMax(100000);
                ((ProgressBar) limitViewHolder.limitBinding.A).setProgress(progress);

                LayerDrawable progressDrawable = (LayerDrawable) DrawableLoader.getDrawable(((StyledAppCompatTextView) limitViewHolder.limitBinding.C).getContext(), Drawables.limits_progress_bar);
                if (progressDrawable != null) {
                    // mutate gives this row its own drawable state, so tinting one bar does not
                    // recolor bars in other rows loaded from the same resource.
                    progressDrawable = (LayerDrawable) progressDrawable.mutate();
                    final Drawable backProgressBar = progressDrawable.findDrawableByLayerId(android.R.id.background);
                    final Drawable frontProgressBar = progressDrawable.findDrawableByLayerId(android.R.id.progress);

                    final int faddingSecondaryTextLight = ThemeUtils.resolveColor(
                            ((StyledAppCompatTextView) limitViewHolder.limitBinding.C).getContext(), ResourceIds.key_secondaryTextLightColor, ColorRes.secondary_text_light_color);

                    // The share times 100 is compared on the same percent scale as
                    // thresholdPercent: 0.25 with a threshold of 20 gives 25 >= 20 and picks the
                    // negative-sum color, while below the threshold the positive-sum color is
                    // used.
                    final int woolColor = (percent * 100) >= thresholdPercent ?
                            ThemeUtils.resolveColor(((StyledAppCompatTextView) limitViewHolder.limitBinding.C).getContext(), ResourceIds.key_negativeSumColor, ColorRes.negative_number_color) :
                            ThemeUtils.resolveColor(((StyledAppCompatTextView) limitViewHolder.limitBinding.C).getContext(), ResourceIds.key_positiveSumColor, ColorRes.positive_number_color);

                    // The background layer gets the secondary text color and the progress layer
                    // gets the chosen sum color.
                    DrawableTint.setTint(backProgressBar, faddingSecondaryTextLight);
                    DrawableTint.setTint(frontProgressBar, woolColor);
                    ((ProgressBar) limitViewHolder.limitBinding.A).setProgressDrawable(progressDrawable);
                }

                // The row position is stored under ITEM_INDEX so the shared click handler can tell
                // which limit was tapped; while selectionListener is null, rows get no click
                // handler.
                if (selectionListener != null) {
                    ((LinearLayout) limitViewHolder.limitBinding.B).setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
                    ((LinearLayout) limitViewHolder.limitBinding.B).setOnClickListener(itemClickListener);
                }
            }
            break;
        }
    }

}
