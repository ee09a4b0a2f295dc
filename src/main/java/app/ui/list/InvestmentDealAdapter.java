/*
 * Adapts a list of investment deals to RecyclerView rows and inserts one archive header row before
 * the first deal marked as archived. Positions are mapped to item indexes by stepping over the
 * header, so getItemCount, getItemViewType, getItem and onBindViewHolder all depend on
 * headerPosition. appendItems adds a page, fixes the header position once and clears the
 * background cache; reset drops both. Binding a deal row builds its card background (a cached
 * scaled image or a two-color gradient), text colors and texts, click handlers, and label/value
 * rows whose visibility depends on the deal status. The RecyclerView width is captured when the
 * first holder is created and used to measure cards for sizing the background.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.lifecycle.Constants2;
import app.lifecycle.DrawableLoader;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.graphics.DrawableTint;
import app.attachment.upload.ResourceStrings;
import app.ui.binding.RowViewHolder;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.InvestmentDeal;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Row types used here: 0 is a deal card, 1 a load-more row and 3 the archive header; type 3 is
 * produced only by this class, at headerPosition.
 */
public final class InvestmentDealAdapter extends SectionedListAdapter {
    /**
     * Maps "width_height_imageHash" keys to decoded background drawables, so cards with the same
     * image and measured size share one drawable; cleared on every append and on reset.
     */
    public final HashMap bgCache;
    /**
     * Adapter position of the archive header, or null when no archived deal has been seen;
     * positions at or after it show the item one index lower.
     */
    public Integer headerPosition;
    public final ListListener listener;
    /**
     * Parent RecyclerView width in pixels, starting at -1 until the first holder is created; used
     * as the card width when measuring for the background image.
     */
    public int viewWidth;

    @Override
    public final int getItemCount() {
        // With a header the count is one more than the base count. Example: 3 deals with the
        // header at 1 give 4 rows.
        int itemCount = super.getItemCount();
        // one extra row for the archive header
        return this.headerPosition != null ? itemCount + 1 : itemCount;
    }

    @Override
    public final int getItemViewType(int i) {
        Integer num = this.headerPosition;
        // Only the header position gets type 3; every other position, including ones past the
        // header, keeps the base class's type, which looks only at the position value.
        return (num == null || i != num.intValue()) ? super.getItemViewType(i) : 3;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Only types 0 (deal card) and 3 (archive header) are bound; any other type, such as the
        // load-more row, is left as it is.
        int itemViewType = getItemViewType(i);
        if (itemViewType == 0) {
            TransactionCardViewHolder transactionCardViewHolder = (TransactionCardViewHolder) viewHolder;
            Integer num = this.headerPosition;
            // Skips the header row when turning a position into an item index. Example:
            // headerPosition 4 turns position 6 into item 5, while position 3 stays item 3.
            InvestmentDeal investmentDeal = (InvestmentDeal) super.getItem(num != null && i >= num.intValue() ? i - 1 : i);
            ListListener listener = this.listener;
            int width = this.viewWidth;
            HashMap hashMap = this.bgCache;
            Context context = transactionCardViewHolder.itemView.getContext();
            // A non-empty BgImage asks for a scaled image background; an empty or missing one goes
            // straight to the gradient fallback.
            String bgImage = investmentDeal.getStringValue("BgImage");
            Drawable background;
            if (!TextUtils.isEmpty(bgImage)) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((MaterialCardView) transactionCardViewHolder.binding.container).getLayoutParams();
                // The container is measured at the exact width of the RecyclerView minus its side
                // margins (1073741824 is MeasureSpec.EXACTLY) and an unspecified height, so the
                // image can be scaled to the size the card will take before layout has run.
                int cardWidth = width - marginLayoutParams.leftMargin - marginLayoutParams.rightMargin;
                ((MaterialCardView) transactionCardViewHolder.binding.container).measure(View.MeasureSpec.makeMeasureSpec(cardWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                // Width and height come from the root after the container's measure pass and are
                // both the size the image is scaled to and part of the cache key.
                int measuredWidth = transactionCardViewHolder.binding.root.getMeasuredWidth();
                int measuredHeight = transactionCardViewHolder.binding.root.getMeasuredHeight();
                Locale locale = AmountFormat.FORMAT_LOCALE;
                Object[] objArr = {measuredWidth, measuredHeight, bgImage.hashCode()};
                // Example: a 1000×300 card whose BgImage hash is 12345 uses the key
                // "1000_300_12345", so a different size or image string gets its own entry.
                String cacheKey = String.format(locale, "%d_%d_%d", objArr);
                // containsKey rather than a null check, so a cached null (an image that produced
                // no drawable) is reused and not decoded again.
                if (hashMap.containsKey(cacheKey)) {
                    background = (Drawable) hashMap.get(cacheKey);
                } else {
                    // Decoding happens only on a cache miss; the result may be null, which then
                    // selects the gradient below.
                    background = app.util.AppViewUtils.createScaledDataUriDrawable(measuredWidth, bgImage, measuredHeight, true);
                }
                // The entry is written on both paths; on a hit this only stores the same value
                // again.
                hashMap.put(cacheKey, background);
            } else {
                background = null;
            }
            // Covers both an empty BgImage and an image that gave no drawable.
            if (background == null) {
                // The gradient runs from bottom-left to top-right between the deal's BgFirstColor
                // and BgSecondColor, each passed to resolveColor together with a deposit color
                // resource.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{TransactionCardViewHolder.resolveColor(context, ColorRes.deposit_bg_first_color, investmentDeal.getStringValue("BgFirstColor")), TransactionCardViewHolder.resolveColor(context, ColorRes.deposit_bg_second_color, investmentDeal.getStringValue("BgSecondColor"))});
                float cornerRadius = ((MaterialCardView) transactionCardViewHolder.binding.container).getRadius();
                // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners follow the card's radius and the bottom
                // corners stay square.
                gradientDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});
                background = gradientDrawable;
            }
            // One resolved text color is applied to every text on the card and to the three-dots
            // icon.
            int resolveColor = TransactionCardViewHolder.resolveColor(context, ColorRes.deposit_text_color, investmentDeal.getStringValue("TextColor"));
            // A 0.2 alpha variant of the text color tints the background of the actions button.
            int applyAlpha = ThemeUtils.applyAlpha(0.2f, resolveColor);
            String productType = investmentDeal.getStringValue("ProductType");
            // dealType comes from the deal's status field and drives the secondary line, the
            // clickability, the icon and the status label; the detail rows further down switch on
            // getIntValue("Status") instead.
            int dealType = investmentDeal.status;
            // A "NewDepositPetition" product shows the deposit caption; any other product type
            // shows the nso caption.
            boolean isNewDeposit = "NewDepositPetition".equals(investmentDeal.getStringValue("ProductType"));
            String string = ResourceStrings.getString(context, isNewDeposit ? ResourceIds.deposit : ResourceIds.nso);
            String productName = investmentDeal.getStringValue("ProductName");
            String formatString;
            boolean clickable;
            // For statuses 52, 53 and 54 the line shows the contract number and date of a new
            // deposit, or the account of anything else, and the card body is not clickable; all
            // other statuses show the petition number and date and stay tappable.
            if (dealType == 52 || dealType == 53 || dealType == 54) {
                if (isNewDeposit) {
                    Object[] strArr = new Object[2];
                    strArr[0] = investmentDeal.getStringValue("ContractNumber");
                    strArr[1] = DateUtils.formatDateOrDash(investmentDeal.getLongValue("ContractDate"));
                    formatString = ResourceStrings.formatString(context, ResourceIds.contractNumberFromTmpl, strArr);
                } else {
                    Object[] strArr2 = new Object[1];
                    strArr2[0] = investmentDeal.getStringValue("Account");
                    formatString = ResourceStrings.formatString(context, ResourceIds.accountTmpl, strArr2);
                }
                clickable = false;
            } else {
                Object[] strArr3 = new Object[2];
                strArr3[0] = investmentDeal.getStringValue("PetitionNumber");
                strArr3[1] = DateUtils.formatDateOrDash(investmentDeal.getLongValue("PetitionDate"));
                formatString = ResourceStrings.formatString(context, ResourceIds.petitionNumberFromTmpl, strArr3);
                clickable = true;
            }
            Integer[] skipStatusCodes = StatusHelper.SKIP_STATUS_CODES;
            int iconKey;
            int iconRes;
            // Each listed status maps to a theme key and a fallback drawable; unlisted statuses
            // get no icon.
            switch (dealType) {
                case 1:
                case 3:
                case 7:
                case 42:
                case 51:
                    iconKey = ResourceIds.key_investmentInProcessIcon;
                    iconRes = Drawables.ic_investment_in_process;
                    break;
                case 6:
                case 53:
                    iconKey = ResourceIds.key_investmentActiveIcon;
                    iconRes = Drawables.ic_investment_active;
                    break;
                case 9:
                case 11:
                case 12:
                case 15:
                    iconKey = ResourceIds.key_investmentCanceledIcon;
                    iconRes = Drawables.ic_investment_canceled;
                    break;
                case 52:
                    iconKey = ResourceIds.key_investmentWaitingAmountIcon;
                    iconRes = Drawables.ic_investment_waiting_amount;
                    break;
                case 54:
                    iconKey = ResourceIds.key_investmentInactiveIcon;
                    iconRes = Drawables.ic_investment_inactive;
                    break;
                default:
                    iconRes = 0;
                    iconKey = 0;
                    break;
            }
            Drawable drawable;
            // A null drawable clears any icon a recycled holder still shows.
            if (iconRes == 0) {
                drawable = null;
            } else {
                drawable = ThemeUtils.loadDrawable(context, iconKey, iconRes, false, false);
            }
            String minBalance = "MinBalance";
            String statusPrefix = "InvestmentDeal";
            // Only status 44 with product type "MinBalance" uses the key
            // "InvestmentDeal_MinBalance"; every other combination uses "InvestmentDeal".
            String statusLabel = StatusHelper.getStatusLabel(dealType, 44 == dealType && minBalance.equals(productType) ? String.format("%s_%s", statusPrefix, productType) : statusPrefix);
            transactionCardViewHolder.binding.root.setBackground(background);
            ((AppCompatTextView) transactionCardViewHolder.binding.secondaryModel).setTextColor(resolveColor);
            int threeDotsRes = Drawables.ic_three_dots;
            Object lock = Constants2.LOCK;
            // The three-dots icon is loaded fresh on each bind; when loading gives null, the
            // button keeps whatever drawable it already had.
            Drawable moreDrawable = DrawableLoader.load(context, threeDotsRes);
            if (moreDrawable != null) {
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                DrawableTint.tint(moreDrawable.mutate(), resolveColor);
                ((ImageView) transactionCardViewHolder.binding.itemModel).setImageDrawable(moreDrawable);
            }
            // getBackground() must not be null here, so the actions button in the layout needs a
            // background; mutate() keeps the tint local to this card.
            DrawableTint.tint(((ImageView) transactionCardViewHolder.binding.itemModel).getBackground().mutate(), applyAlpha);
            ((AppCompatTextView) transactionCardViewHolder.binding.model).setTextColor(resolveColor);
            ((AppCompatTextView) transactionCardViewHolder.binding.footerView).setTextColor(resolveColor);
            ((AppCompatTextView) transactionCardViewHolder.binding.detailLayout).setTextColor(resolveColor);
            ((AppCompatTextView) transactionCardViewHolder.binding.secondaryModel).setTextColor(resolveColor);
            ((AppCompatTextView) transactionCardViewHolder.binding.footerView).setText(string);
            ((AppCompatTextView) transactionCardViewHolder.binding.model).setText(productName);
            ((AppCompatTextView) transactionCardViewHolder.binding.detailLayout).setText(formatString);
            ((ImageView) transactionCardViewHolder.binding.iconView).setImageDrawable(drawable);
            ((AppCompatTextView) transactionCardViewHolder.binding.secondaryModel).setText(statusLabel);
            // No click listeners are set without a listener. A card that cannot be tapped drops
            // any card listener left on a recycled holder.
            if (listener != null) {
                ((ImageView) transactionCardViewHolder.binding.itemModel).setOnClickListener(new DealActionClickListener(transactionCardViewHolder, listener, investmentDeal, 0));
                if (clickable) {
                    transactionCardViewHolder.itemView.setOnClickListener(new DealActionClickListener(transactionCardViewHolder, listener, investmentDeal, 1));
                } else {
                    transactionCardViewHolder.itemView.setOnClickListener(null);
                }
            }
            Context itemContext = transactionCardViewHolder.itemView.getContext();
            boolean newDepositPetition = "NewDepositPetition".equals(investmentDeal.getStringValue("ProductType"));
            // The amount defaults to 0.0 when the Amount field is missing or has no usable value.
            int status = investmentDeal.getIntValue("Status");
            String currency = investmentDeal.getStringValue("CurrCodeISO");
            BaseMetaField amountField = investmentDeal.getMetaField("Amount");
            double amount;
            if (amountField != null) {
                amount = amountField.getDoubleOrDefault(0.0d);
            } else {
                amount = 0.0d;
            }
            BaseAbstractField rateField = investmentDeal.getMetaField("InterestRate");
            Object rateValue;
            float interestRate;
            // The interest rate is parsed from the raw value's text and falls back to 0 when the
            // field, its value or the parse is missing.
            if (rateField != null && (rateValue = rateField.value) != null) {
                interestRate = FormUtils.parseFloatOrDefault(rateValue.toString(), 0.0f);
            } else {
                interestRate = 0.0f;
            }
            // The float rate is widened to double before formatting so the percent template
            // receives a double argument.
            String rate = itemContext.getString(ResourceIds.valuePercentTmpl, new Object[]{(double) interestRate});
            Long startDate = investmentDeal.getLongValue("PlacementPeriodStartDate");
            Long endDate = investmentDeal.getLongValue("PlacementPeriodEndDate");
            int placementPeriod = investmentDeal.getIntValue("PlacementPeriod");
            // An explicit PlacementPeriod above 0 wins; otherwise, when both dates exist, the day
            // count between them is used. Example: PlacementPeriod 0 with dates 90 days apart
            // gives 90.
            if (startDate != null && endDate != null && placementPeriod <= 0) {
                placementPeriod = (int) DateUtils.getDaysBetween(startDate, endDate);
            }
            String term;
            // A period still at 0 or below shows the posteRestante text instead of a day count.
            if (placementPeriod > 0) {
                term = ResourceStrings.formatString(itemContext, ResourceIds.shortDaysCountTmpl, placementPeriod);
            } else {
                term = ResourceStrings.getString(itemContext, ResourceIds.posteRestante);
            }
            String period;
            // Both dates give a from-to range, only a start date gives a from-date text, and no
            // start date leaves period null, which hides the period row for statuses 52 to 54.
            if (startDate != null && endDate != null) {
                period = ResourceStrings.formatString(itemContext, ResourceIds.fromDateToDateTmpl, new Object[]{DateUtils.formatDateOrDash(startDate), DateUtils.formatDateOrDash(endDate)});
            } else if (startDate != null) {
                period = ResourceStrings.formatString(itemContext, ResourceIds.fromDateTmpl, new Object[]{DateUtils.formatDateOrDash(startDate)});
            } else {
                period = null;
            }
            String account = investmentDeal.getStringValue("Account");
            // Card fields follow the layout ids in order: numberView/amountView are the first label
            // and value, valueView/actionView the second, extraView/contentView the third,
            // nameView/dateView the fourth, statusView/titleView the fifth, hintView/checkboxView
            // the sixth.
            RowViewHolder binding = transactionCardViewHolder.binding;
            // Cleared first because the default case never writes an amount, so a recycled holder
            // would otherwise keep a stale one.
            binding.amountView.setText(null);
            int accountVisibility;
            int refillVisibility;
            int termVisibility;
            int periodVisibility;
            int rateVisibility;
            // The amount, rate and term texts are set only for the listed statuses. The default
            // case hides those rows and clears the amount caption.
            switch (status) {
                // These statuses show only amount, rate and term; the caption is placementAmount
                // for a new deposit and nsoAmount otherwise.
                case 3:
                case 6:
                case 7:
                case 9:
                case 11:
                case 12:
                case 15:
                case 42:
                case 51:
                    binding.numberView.setText(ResourceStrings.getString(itemContext, newDepositPetition ? ResourceIds.placementAmount : ResourceIds.nsoAmount));
                    binding.valueView.setText(ResourceStrings.getString(itemContext, ResourceIds.rate));
                    binding.extraView.setText(ResourceStrings.getString(itemContext, ResourceIds.timeTerm));
                    CurrencyUtils.setAmountText(binding.amountView, amount, null, currency);
                    ((StyledAppCompatTextView) binding.actionView).setText(rate);
                    ((StyledAppCompatTextView) binding.contentView).setText(term);
                    accountVisibility = View.GONE;
                    refillVisibility = View.GONE;
                    termVisibility = View.VISIBLE;
                    periodVisibility = View.GONE;
                    rateVisibility = View.VISIBLE;
                    break;
                // Status 52 is the only case that can show the refill row, and only when
                // ReplenishmentTerm is present.
                case 52: {
                    binding.numberView.setText(ResourceStrings.getString(itemContext, ResourceIds.placementAmount));
                    binding.valueView.setText(ResourceStrings.getString(itemContext, ResourceIds.rate));
                    binding.extraView.setText(ResourceStrings.getString(itemContext, ResourceIds.timeTerm));
                    binding.nameView.setText(ResourceStrings.getString(itemContext, ResourceIds.period));
                    binding.statusView.setText(ResourceStrings.getString(itemContext, ResourceIds.refillDate));
                    binding.hintView.setText(ResourceStrings.getString(itemContext, ResourceIds.account));
                    CurrencyUtils.setAmountText(binding.amountView, amount, null, currency);
                    ((StyledAppCompatTextView) binding.actionView).setText(rate);
                    ((StyledAppCompatTextView) binding.contentView).setText(term);
                    binding.dateView.setText(period);
                    Long replenishmentTerm = investmentDeal.getLongValue("ReplenishmentTerm");
                    // With no ReplenishmentTerm the title text is left unchanged, but
                    // refillVisibility hides that row.
                    if (replenishmentTerm != null) {
                        String refillDate = ResourceStrings.formatString(itemContext, ResourceIds.toDateTmpl, DateUtils.formatDateOrDash(replenishmentTerm));
                        binding.titleView.setText(refillDate);
                    }
                    ((StyledAppCompatTextView) binding.checkboxView).setText(account);
                    // Each row is hidden when its value is missing, so no empty label stays on
                    // screen.
                    periodVisibility = period != null ? View.VISIBLE : View.GONE;
                    refillVisibility = replenishmentTerm != null ? View.VISIBLE : View.GONE;
                    // The account row appears only for a new deposit with a non-empty account.
                    accountVisibility = !TextUtils.isEmpty(account) && newDepositPetition ? View.VISIBLE : View.GONE;
                    termVisibility = View.VISIBLE;
                    rateVisibility = View.VISIBLE;
                    break;
                }
                // For a new deposit, status 53 shows CurrentBalance (0.0 if absent) under the
                // currentBalance caption and status 54 shows the placement amount; any other
                // product uses the nsoAmount caption with the original amount.
                case 53:
                case 54: {
                    int amountCaption;
                    if (newDepositPetition) {
                        if (53 == status) {
                            amountCaption = ResourceIds.currentBalance;
                            BaseMetaField currentBalanceField = investmentDeal.getMetaField("CurrentBalance");
                            amount = currentBalanceField != null ? currentBalanceField.getDoubleOrDefault(0.0d) : 0.0d;
                        } else {
                            amountCaption = ResourceIds.placementAmount;
                        }
                    } else {
                        amountCaption = ResourceIds.nsoAmount;
                    }
                    binding.numberView.setText(ResourceStrings.getString(itemContext, amountCaption));
                    binding.valueView.setText(ResourceStrings.getString(itemContext, ResourceIds.rate));
                    binding.extraView.setText(ResourceStrings.getString(itemContext, ResourceIds.timeTerm));
                    binding.nameView.setText(ResourceStrings.getString(itemContext, ResourceIds.period));
                    binding.hintView.setText(ResourceStrings.getString(itemContext, ResourceIds.account));
                    CurrencyUtils.setAmountText(binding.amountView, amount, null, currency);
                    ((StyledAppCompatTextView) binding.actionView).setText(rate);
                    ((StyledAppCompatTextView) binding.contentView).setText(term);
                    binding.dateView.setText(period);
                    ((StyledAppCompatTextView) binding.checkboxView).setText(account);
                    periodVisibility = period != null ? View.VISIBLE : View.GONE;
                    accountVisibility = !TextUtils.isEmpty(account) && newDepositPetition ? View.VISIBLE : View.GONE;
                    refillVisibility = View.GONE;
                    termVisibility = View.VISIBLE;
                    rateVisibility = View.VISIBLE;
                    break;
                }
                // Unknown statuses hide every detail row; only the amount row, whose caption and
                // value are both cleared, stays visible.
                default:
                    binding.numberView.setText(null);
                    accountVisibility = View.GONE;
                    refillVisibility = View.GONE;
                    termVisibility = View.GONE;
                    periodVisibility = View.GONE;
                    rateVisibility = View.GONE;
                    break;
            }
            // Each switch case sets all five visibilities, so every label/value pair is shown or
            // hidden together on every bind, including on recycled holders.
            binding.valueView.setVisibility(rateVisibility);
            ((StyledAppCompatTextView) binding.actionView).setVisibility(rateVisibility);
            binding.extraView.setVisibility(termVisibility);
            ((StyledAppCompatTextView) binding.contentView).setVisibility(termVisibility);
            binding.nameView.setVisibility(periodVisibility);
            binding.dateView.setVisibility(periodVisibility);
            binding.statusView.setVisibility(refillVisibility);
            binding.titleView.setVisibility(refillVisibility);
            binding.hintView.setVisibility(accountVisibility);
            ((StyledAppCompatTextView) binding.checkboxView).setVisibility(accountVisibility);
        } else if (itemViewType == 3) {
            ((SimpleViewHolder) viewHolder).binding.primaryText.setText(ResourceStrings.getString(viewHolder.itemView.getContext(), ResourceIds.archive));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        RecyclerView.ViewHolder viewHolder;
        // The width is read only while it is still -1, so every later holder reuses the first
        // measured width.
        if (this.viewWidth < 0) {
            this.viewWidth = recyclerView.getMeasuredWidth();
        }
        // Type 1 gives a load-more row, 3 the archive header, and every other type a deal card.
        if (i != 1) {
            if (i != 3) {
                viewHolder = new TransactionCardViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_investment_deal, recyclerView, false));
            } else {
                viewHolder = new SimpleViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_group_header, recyclerView, false));
            }
        } else {
            viewHolder = new LoadMoreViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_load_more, recyclerView, false));
        }
        return viewHolder;
    }

    @Override
    public final void reset() {
        // Clears the header position and the cache as well, so the next append searches for the
        // archive header again from scratch.
        super.reset();
        this.headerPosition = null;
        this.bgCache.clear();
    }

    @Override
    public final Object getItem(int i) {
        Integer num = this.headerPosition;
        // Same header-skipping mapping as in onBindViewHolder, so callers get the deal shown at
        // that adapter position.
        return (InvestmentDeal) super.getItem(num != null && i >= num.intValue() ? i - 1 : i);
    }

    @Override
    public final void appendItems(Object obj) {
        // The cache is emptied on every append, so backgrounds are decoded again after each page.
        this.bgCache.clear();
        // The list is created lazily on the first append; a null argument then adds nothing.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (obj != null) {
            this.items.addAll((List) obj);
        }
        // The header is placed only once: after an archived deal has been found, later appends
        // never move it.
        if (this.headerPosition == null) {
            for (int i = 0; i < this.items.size(); i++) {
                // The header takes the index of the first deal with InArchive equal to 1. Example:
                // items [a, b(archived), c] give headerPosition 1, so the rows read a, header, b,
                // c.
                if (((InvestmentDeal) this.items.get(i)).getIntValue("InArchive") == 1) {
                    this.headerPosition = i;
                    break;
                }
            }
        }
        // A full refresh is needed because inserting the header shifts every later position.
        notifyDataSetChanged();
    }

    public InvestmentDealAdapter(ListListener listListener) {
        super(1);
        // -1 marks the width as not yet captured; onCreateViewHolder replaces it with the parent's
        // measured width.
        this.viewWidth = -1;
        this.listener = listListener;
        this.bgCache = new HashMap();
    }
}
