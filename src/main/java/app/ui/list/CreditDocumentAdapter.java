/*
 * Binds credit applications, credit terms and credit contracts to card rows, with a load-more row
 * as the other view type. onCreateViewHolder records the list width once. bindDocument uses that
 * width to measure the card and scale an optional background image, caching each result by size
 * and image hash until appendItems clears the cache. It then fills the shared header (status icon,
 * product name, number and date) and a body that depends on the document type. Contract rows that
 * appear conditionally have their top margin zeroed when nothing visible sits above them. Clicks
 * on the row and on the menu icon go to the listener through ActionClickListener.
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

import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.StatusHelper;
import app.model.ConfigKey;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.lifecycle.DrawableLoader;
import app.graphics.DrawableTint;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseMetaField;
import com.valritix.mbcphone.structures.CreditContract;
import com.valritix.mbcphone.structures.CreditTerms;
import com.valritix.mbcphone.structures.IssueCreditPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.google.android.material.card.MaterialCardView;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class CreditDocumentAdapter extends SectionedListAdapter {

    /**
     * Receives row clicks and, for anything but contracts, menu-icon clicks; when null,
     * bindDocument attaches no click handlers.
     */
    public final DocumentClickListener listener;
    /**
     * Maps a key built from the header size and the image hash to the drawable made for it;
     * appendItems empties it.
     */
    public final HashMap imageCache;
    /**
     * Starts at -1; the first onCreateViewHolder replaces it with the parent's measured width, and
     * later calls keep that value.
     */
    public int viewWidth;
    /**
     * Top margin of each row view as first seen, so a recycled row can get its margin back.
     */
    private final WeakHashMap<View, Integer> topMargins = new WeakHashMap<>();

    /**
     * Records the view's margin the first time it is seen and then derives the margin from that
     * record, so repeated binds of a recycled row toggle between 0 and the layout's own margin
     * instead of compounding. The change is made on the view's existing layout params object.
     */
    private void setTopMargin(View view, boolean flush) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The WeakHashMap drops an entry once its view is no longer strongly referenced, so views
        // discarded by the list are not kept alive here.
        if (!topMargins.containsKey(view)) {
            topMargins.put(view, lp.topMargin);
        }
        lp.topMargin = flush ? 0 : topMargins.get(view);
    }

    /**
     * Passes 1 to the superclass and leaves viewWidth unset until the first holder is created.
     */
    public CreditDocumentAdapter(DocumentClickListener listener) {
        super(1);
        this.listener = listener;
        viewWidth = -1;
        imageCache = new HashMap();
    }

    private void bindDocument(DocumentViewHolder holder, BaseDocument doc) {
        // Card fields follow the layout ids: footerLayout is the card, headerLayout its coloured
        // top, subtitleView/extraView/dividerBottom/valueView the first to fourth option values
        // (balanceView/dateView/timeView/noteView their labels, captionView/labelView the third
        // and fourth hints), titleView/amountView the amount, actionView/statusView the rate.
        Context context = holder.itemView.getContext();
        Drawable background = null;
        String typeOfDocument = doc.getDocumentType();
        String bgImageUrl = doc.getStringValue("BgImage");
        // A BgImage value takes priority over the gradient; when it is absent or empty, background
        // stays null and the gradient below is used.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((MaterialCardView) holder.binding.footerLayout).getLayoutParams();
            // The card is measured at the list width minus its side margins, so the header size
            // matches the final layout before the image is scaled. For example, with a width of
            // 1080 and margins of 32 and 32, the card is measured 1016 wide with an unbounded
            // height.
            int cardWidth = viewWidth - layoutParams.leftMargin - layoutParams.rightMargin;
            ((MaterialCardView) holder.binding.footerLayout).measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int imageWidth = holder.binding.headerLayout.getMeasuredWidth();
            int imageHeight = holder.binding.headerLayout.getMeasuredHeight();
            // cache key: measured size plus image hash
            String key = String.format(AmountFormat.FORMAT_LOCALE, "%d_%d_%d", imageWidth, imageHeight, bgImageUrl.hashCode());
            // On a hit the stored drawable is reused and put back unchanged. A null result from
            // scaling is stored as well, so that key keeps falling through to the gradient.
            if (imageCache.containsKey(key)) {
                background = (Drawable) imageCache.get(key);
            } else {
                background = app.util.AppViewUtils.createScaledDataUriDrawable(imageWidth, bgImageUrl, imageHeight, true);
            }
            imageCache.put(key, background);
        }
        // The fallback is a bottom-left to top-right gradient between the document's two colours,
        // or theme defaults. Only the top-left and top-right corners take the card radius, because
        // the first four radii are the x and y of those two corners, so the header lines up with
        // the card's rounded top.
        if (background == null) {
            String bgFirstColor = doc.getStringValue("BgFirstColor");
            int firstColor = DocumentViewHolder.resolveColor(context, ColorRes.deposit_bg_first_color, bgFirstColor);
            String bgSecondColor = doc.getStringValue("BgSecondColor");
            int secondColor = DocumentViewHolder.resolveColor(context, ColorRes.deposit_bg_second_color, bgSecondColor);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {firstColor, secondColor});
            float cardRadius = ((MaterialCardView) holder.binding.footerLayout).getRadius();
            float[] radii = { cardRadius, cardRadius, cardRadius, cardRadius, 0, 0, 0, 0 };
            gradientDrawable.setCornerRadii(radii);
            background = gradientDrawable;
        }
        String textColorStr = doc.getStringValue("TextColor");
        int textColor = DocumentViewHolder.resolveColor(context, ColorRes.deposit_text_color, textColorStr);
        // A 20% alpha version of the text colour, used as the tint for the menu icon's background.
        int threeDotsColor = ThemeUtils.applyAlpha(0.2f, textColor);
        // The document type decides which fields feed the header. Contracts read
        // ClientProductName, and the rest read ProductName. Terms read ApplicationNumber and
        // ApplicationDate, and the rest read DocumentNumber and DocumentDate. Contracts use the
        // contract-number template, and everything else uses the petition template.
        boolean isContract = "CreditContract".equals(typeOfDocument);
        boolean isTerms = "CreditTerms".equals(typeOfDocument);
        String productName = doc.getStringValue(isContract ? "ClientProductName" : "ProductName");
        String contractNumber = doc.getStringValue(isTerms ? "ApplicationNumber" : "DocumentNumber");
        String date = DateUtils.formatDateOrDash(doc.getLongValue(isTerms ? "ApplicationDate" : "DocumentDate"));
        String docInfo = ResourceStrings.formatString(context, isContract ? ResourceIds.contractNumberFromTmpl : ResourceIds.petitionNumberFromTmpl, contractNumber, date);
        int docStatus = doc.status;
        String docType = doc.getDocumentType();
        int background_color_k;
        int icon_k;
        // status code -> status icon
        switch (docStatus) {
            case 1 :
            case 3 :
            case 6 :
            case 10 :
            case 39 :
            case 42 :
            case 43 :
            case 44 :
            case 60 :
            case 61 :
            case 62 :
            case 63 :
            case 69 : {
                background_color_k = ResourceIds.key_creditWaitingStatusIcon;
                icon_k = Drawables.ic_credit_waiting_status_icon;
                break;
            }
            case 9 :
            case 11 :
            case 12 :
            case 15 :
            case 17 :
            case 70 : {
                background_color_k = ResourceIds.key_creditErrorStatusIcon;
                icon_k = Drawables.ic_credit_error_status_icon;
                break;
            }
            case 56 : {
                background_color_k = ResourceIds.key_creditSuccessStatusIcon;
                icon_k = Drawables.ic_credit_success_status_icon;
                break;
            }
            case 57 :
            case 59 :
            case 68 : {
                background_color_k = ResourceIds.key_creditWarningStatusIcon;
                icon_k = Drawables.ic_credit_warning_status_icon;
                break;
            }
            case 58 : {
                background_color_k = ResourceIds.key_creditInactiveStatusIcon;
                icon_k = Drawables.ic_credit_inactive_status_icon;
                break;
            }
            // A status not listed leaves both keys at 0, so no status drawable is loaded.
            default : {
                background_color_k = 0;
                icon_k = 0;
                break;
            }
        }

        // Status 6 is a waiting status in general, but for a contract it is shown with the success
        // icon.
        if (docStatus == 6 && "CreditContract".equals(docType)) {
            background_color_k = ResourceIds.key_creditSuccessStatusIcon;
            icon_k = Drawables.ic_credit_success_status_icon;
        }

        Drawable statusDrawable = null;
        // With no icon, statusDrawable stays null, and setImageDrawable(null) later clears any
        // icon left in a recycled row.
        if (icon_k != 0) {
            statusDrawable = ThemeUtils.loadDrawable(context, background_color_k, icon_k, false, false);
        }
        String statusStr = StatusHelper.getStatusLabel(docStatus, doc.getDocumentType());
        holder.binding.headerLayout.setBackground(background);
        ((AppCompatTextView)holder.binding.divider).setTextColor(textColor);
        // mutate() gives this copy its own state, so tinting it with the text colour does not
        // recolour other users of the same drawable.
        Drawable threeDots = DrawableLoader.load(context, Drawables.ic_three_dots);
        if (threeDots != null) {
            DrawableTint.setTint(threeDots.mutate(), textColor);
            ((ImageView)holder.binding.iconView).setImageDrawable(threeDots);
        }
        // The icon's background is tinted too, with the 20% alpha colour; it is mutated first for
        // the same reason.
        DrawableTint.setTint(((ImageView)holder.binding.iconView).getBackground().mutate(), threeDotsColor);
        ((ImageView)holder.binding.iconView).setVisibility(isContract ? View.GONE : View.VISIBLE);
        ((AppCompatTextView)holder.binding.actionHandler).setTextColor(textColor);
		((AppCompatTextView)holder.binding.rowLayout).setTextColor(textColor);
		((ImageView)holder.binding.rowDivider).setImageDrawable(statusDrawable);
		((AppCompatTextView)holder.binding.divider).setText(statusStr);
        ((AppCompatTextView)holder.binding.actionHandler).setText(productName);
        ((AppCompatTextView)holder.binding.rowLayout).setText(docInfo);
        // The menu icon is hidden for contracts and only gets a handler otherwise. The last
        // ActionClickListener argument separates a menu click (0) from a row click (1).
        if (listener != null) {
            if (!isContract) {
                ((ImageView)holder.binding.iconView).setOnClickListener(new ActionClickListener(holder, listener, doc, 0));
            }
            holder.itemView.setOnClickListener(new ActionClickListener(holder, listener, doc, 1));
        }

        switch (typeOfDocument) {
            // Applications show only the rate and the amount. A parsable rate such as 12.5 becomes
            // "12.50 %" inside the from-amount template, while an unparsable or missing one shows
            // RateText as given. The statusView row always gets a zero top margin here. The
            // document must be an IssueCreditPetition, or the cast for Amount fails.
            case "CreditApplication" : {
                holder.hideDetails();
                Float rate = FormUtils.parseFloatOrDefault(doc.getStringValue("Rate"), null);
                String interestRate;
                if (rate != null) {
                    String percent = String.format(AmountFormat.FORMAT_LOCALE, "%.2f %%", rate);
                    interestRate = ResourceStrings.formatString(context, ResourceIds.fromAmountTmpl, percent);
                } else {
                     interestRate = doc.getStringValue("RateText");
                }
                holder.binding.statusView.setText(ResourceStrings.getString(context, ResourceIds.rate));
                holder.binding.actionView.setText(interestRate);
                setTopMargin(holder.binding.statusView, true);
                double amount = ((IssueCreditPetition) doc).getDouble("Amount");
                String currencyCode = doc.getStringValue("CurrencyIsoCode");
                CurrencyUtils.setAmountText(holder.binding.titleView, amount, null, currencyCode);
                holder.bindPeriod(context, doc);
                break;
            }
            // Terms work like applications, but the percent is shown without the from-amount
            // template. Amount comes from the Amount meta field, and 0.0 is used when that field
            // is missing.
            case "CreditTerms" : {
                holder.hideDetails();
                Float rate = FormUtils.parseFloatOrDefault(doc.getStringValue("Rate"), null);
                CreditTerms creditTerms = (CreditTerms) doc;
                String interestRate;
                if (rate != null) {
                    interestRate = String.format(AmountFormat.FORMAT_LOCALE, "%.2f %%", rate);
                } else {
                    interestRate = doc.getStringValue("RateText");
                }
                holder.binding.statusView.setText(ResourceStrings.getString(context, ResourceIds.rate));
                holder.binding.actionView.setText(interestRate);
                setTopMargin(holder.binding.statusView, true);
                double amount;
                BaseMetaField amountField = creditTerms.getMetaField("Amount");
                if (amountField != null) {
                    amount = amountField.getDoubleOrDefault(0.0);
                } else {
                    amount = 0.0;
                }
                String currencyCode = doc.getStringValue("CurrencyIsoCode");
                CurrencyUtils.setAmountText(holder.binding.titleView, amount, null, currencyCode);
                holder.bindPeriod(context, doc);
                break;
            }
            // Contract rows are stacked as arrears, fines, next payment, remaining debt, rate and
            // amount. Each optional row's top margin is zeroed only when every optional row above
            // it is hidden, so the first visible row sits flush. For example, with no arrears and
            // no fines but a payment, the payment row is flush and the debt row keeps its margin.
            case "CreditContract" : {
                Context context2 = holder.itemView.getContext();
                CreditContract creditContract = (CreditContract) doc;
                String currency = doc.getStringValue("CurrencyIsoCode");
                String currencySymbol = CurrencyUtils.getCurrencySymbol(currency);
                // When no symbol is known, the ISO code itself, such as "USD", is shown after
                // amounts.
                if (currencySymbol == null) {
                    currencySymbol = currency;
                }

                String arrearsValue = doc.getStringValue("Arrears");
                Double arrearsAmount = FormUtils.parseDoubleOrDefault(arrearsValue, null);
                // Only a parsed value above zero counts. A missing, unparsable, zero or negative
                // value hides the arrears label and value.
                boolean hasArrears = arrearsAmount != null && arrearsAmount.doubleValue() > 0.0;
                if (hasArrears) {
                    CurrencyUtils.setAmountText(holder.binding.subtitleView, arrearsAmount, null, currency);
                    int negativeValue = ThemeUtils.resolveColor(context2, ResourceIds.key_negativeSumColor, ColorRes.negative_number_color);
                    holder.binding.subtitleView.setTextColor(negativeValue);
                }

				holder.binding.balanceView.setText(ResourceStrings.getString(context2, ResourceIds.overdueDebt));
				holder.binding.balanceView.setVisibility(hasArrears ? View.VISIBLE : View.GONE);
				holder.binding.subtitleView.setVisibility(hasArrears ? View.VISIBLE : View.GONE);

                String fineValue = doc.getStringValue("Fine");
                Double fineAmount = FormUtils.parseDoubleOrDefault(fineValue, null);
                boolean hasFine = fineAmount != null && fineAmount.doubleValue() > 0.0;
                if (hasFine) {
                    CurrencyUtils.setAmountText((StyledAppCompatTextView)holder.binding.extraView, fineAmount, null, currency);
                    int negativeValue = ThemeUtils.resolveColor(context2, ResourceIds.key_negativeSumColor, ColorRes.negative_number_color);
                    ((StyledAppCompatTextView)holder.binding.extraView).setTextColor(negativeValue);
                }

				holder.binding.dateView.setText(ResourceStrings.getString(context2, ResourceIds.finesAndPenalties));
				holder.binding.dateView.setVisibility(hasFine ? View.VISIBLE : View.GONE);
				((StyledAppCompatTextView)holder.binding.extraView).setVisibility(hasFine ? View.VISIBLE : View.GONE);

				// The fines label has no row above it except arrears.
				setTopMargin(holder.binding.dateView, !hasArrears);

                String paymentAmountValue = doc.getStringValue("NextPaymentAmount");
                Double paymentAmount = FormUtils.parseDoubleOrDefault(paymentAmountValue, null);
                boolean hasPayment = paymentAmount != null && paymentAmount.doubleValue() > 0.0;
                Long paymentDate = creditContract.getLongValue("NextPaymentDate");
                String notEnoughValue = doc.getStringValue("NotEnough");
                Double notEnoughAmount = FormUtils.parseDoubleOrDefault(notEnoughValue, null);
                boolean hasLackOfFunds = notEnoughAmount != null && notEnoughAmount.doubleValue() > 0.0;
                String paymentInfo = null;
                String fundsInfo = null;
                // The payment text needs both a positive amount and a date. It reads "<amount>
                // <symbol> <to-date text>", with the amount formatted by AmountFormat and the date
                // wrapped in the to-date template.
                if (hasPayment && paymentDate != null) {
                    String formattedDate = DateUtils.formatDateOrDash(paymentDate);
                    formattedDate = ResourceStrings.formatString(context2, ResourceIds.toDateTmpl, formattedDate);
                    String amountString = AmountFormat.formatAmount(paymentAmount, null, -1, -1);
                    String fullAmount = String.format("%s %s", amountString, currencySymbol);
                    String paymentText = String.format("%s %s", fullAmount, formattedDate);
                    paymentInfo = paymentText;
                }

                int textColorRes = 0;
                int colorRes = 0;
                // A positive NotEnough value gives the shortfall template with the amount and
                // symbol in the negative colour. Anything else gives the funds-sufficient text in
                // the positive colour. Either way the caption only shows when hasPayment is true.
                if (hasLackOfFunds) {
                    double notEnoughVal = notEnoughAmount.doubleValue();
                    String formattedAmount = AmountFormat.formatAmount(notEnoughVal, null, -1, -1);
                    String amountPlusSymbol = String.format("%s %s", formattedAmount, currencySymbol);
                    Object[] args = new Object[] {amountPlusSymbol};
                    String shortfallText = ResourceStrings.formatString(context2, ResourceIds.notEnoughAmountTmpl, args);
                    fundsInfo = shortfallText;
                    textColorRes = ResourceIds.key_negativeSumColor;
                    colorRes = ColorRes.negative_number_color;
                } else {
                    fundsInfo = ResourceStrings.getString(context2, ResourceIds.fundsSufficient);
                    textColorRes = ResourceIds.key_positiveSumColor;
                    colorRes = ColorRes.positive_number_color;
                }

                // The label and caption follow hasPayment alone, while the payment value also
                // needs a date, since paymentInfo stays null without one.
                holder.binding.timeView.setVisibility(hasPayment ? View.VISIBLE : View.GONE);
				holder.binding.timeView.setText(ResourceStrings.getString(context2, ResourceIds.nearestPayment));
				((StyledAppCompatTextView)holder.binding.dividerBottom).setVisibility(paymentInfo != null ? View.VISIBLE : View.GONE);
				((StyledAppCompatTextView)holder.binding.dividerBottom).setText(paymentInfo);
				holder.binding.captionView.setVisibility(hasPayment ? View.VISIBLE : View.GONE);
				holder.binding.captionView.setText(fundsInfo);
				int fundsInfoColor = ThemeUtils.resolveColor(context2, textColorRes, colorRes);
				holder.binding.captionView.setTextColor(fundsInfoColor);

				// The payment row is flush when neither arrears nor fines are shown.
				setTopMargin(holder.binding.timeView, !hasArrears && !hasFine);

                String debtValue = doc.getStringValue("Debt");
                Double debtAmount = FormUtils.parseDoubleOrDefault(debtValue, null);
                // A remaining debt above zero shows its label and value; otherwise both are
                // hidden.
                boolean hasDebt = debtAmount != null && debtAmount > 0.0;
                int visibility;
                if (hasDebt) {
                    CurrencyUtils.setAmountText(holder.binding.valueView, debtAmount, null, currency);
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                String debtLabel = ResourceStrings.getString(context2, ResourceIds.remainingToPayOff);
                holder.binding.noteView.setText(debtLabel);
                holder.binding.noteView.setVisibility(visibility);
				holder.binding.valueView.setVisibility(visibility);

                String config_credits = "Credits";
                String key_text_of_arrears = ConfigKey.CREDITS_TEXT_OF_ARREARS.toString();
                // The arrears note comes from the "Credits" section of the session settings and
                // falls back to a string resource only when the setting is absent. A setting
                // present but empty hides the note.
                String arrearsDescription = MBSClient.instance.sessionManager.getSettings().getSetting(config_credits, key_text_of_arrears);
                if (arrearsDescription == null) {
                    String textOfArrears = ResourceStrings.getString(context2, ResourceIds.includingArrearsAndFines);
                    arrearsDescription = textOfArrears;
                }

                // The note only appears alongside arrears or fines.
                if (hasArrears || hasFine) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                if (arrearsDescription.isEmpty()) {
                    visibility = View.GONE;
                }
                holder.binding.labelView.setVisibility(visibility);
				holder.binding.labelView.setText(arrearsDescription);

                // The debt row is flush when arrears, fines and payment are all hidden.
                setTopMargin(holder.binding.noteView, !hasArrears && !hasFine && !hasPayment);

                // The contract rate is always shown. A missing or unparsable value becomes 0 and
                // displays as "0.00 %".
                BaseAbstractField rateField = creditContract.getMetaField("Rate");
                float rate;
                if (rateField != null && rateField.value != null) {
                    String rateValue = rateField.value.toString();
                    rate = FormUtils.parseFloatOrDefault(rateValue, 0F);
                } else {
                    rate = 0F;
                }
                String rateStr = String.format(AmountFormat.FORMAT_LOCALE, "%.2f %%", Float.valueOf(rate));
                String rateLabel = ResourceStrings.getString(context2, ResourceIds.rate);
				holder.binding.statusView.setText(rateLabel);
				holder.binding.actionView.setText(rateStr);

                // The rate row is flush only when all four optional rows above it are hidden.
                setTopMargin(holder.binding.statusView, !hasArrears && !hasFine && !hasPayment && !hasDebt);

                String showAmount = doc.getStringValue("ShowAmount");
                // Only the exact string "1" shows the amount; any other value or null hides both
                // the amount label and the value.
                boolean isShowAmount = "1".equals(showAmount);
                double amount;
                BaseMetaField amountField = creditContract.getMetaField("Amount");
                if (amountField != null) {
                    amount = amountField.getDoubleOrDefault(0.0);
                } else {
                    amount = 0.0;
                }
                if (isShowAmount) {
                    CurrencyUtils.setAmountText(holder.binding.titleView, amount, null, currency);
                }
				holder.binding.amountView.setVisibility(isShowAmount ? View.VISIBLE : View.GONE);
				holder.binding.titleView.setVisibility(isShowAmount ? View.VISIBLE : View.GONE);
                holder.bindPeriod(context2, doc);
                break;
            }
            default :
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The width is taken from the first parent seen. If that parent had not been measured yet,
        // 0 is stored and kept, because the check only runs while the value is negative.
        if (viewWidth < 0) {
            viewWidth = parent.getMeasuredWidth();
        }
        // View type 1 is the load-more row; every other type gets the credit card layout.
        if (viewType == 1) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(inflate);
        } else {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_credit_document, parent, false);
			return new DocumentViewHolder(inflate);
		}
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only type 0 rows are bound, and their item must be a BaseDocument; load-more rows are
        // left as inflated.
        if (getItemViewType(position) == 0) {
            bindDocument((DocumentViewHolder)holder, (BaseDocument) getItem(position));
        }
    }

    @Override
    public void appendItems(Object list) {
        super.appendItems(list);
        // After new items arrive, every cached background is dropped, so the next binds rescale
        // images from scratch.
        imageCache.clear();
    }
}
