/*
 * Shows one card for each PaymentForm in items, styled by a matching ContractInfo from logos.
 * Binding takes the first logo whose code equals the form's phone, then uses its name as the
 * header colour and its bic as image data. When no logo matches, it falls back to a theme colour
 * and no image. Four status blocks are filled through bindStatus, one for each field group of the
 * form. Tapping the first image passes the form's lastName, kept in the view tag, to the
 * controller.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.StyleCache;
import app.document.actions.StatusHelper;
import app.model.ContractInfo;
import app.model.PaymentForm;
import app.model.ResultStatus;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.binding.CardBinding;
import androidx.core.content.ContextCompat;
import app.graphics.DrawableTint;
import app.util.ThemeUtils;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.widget.forms.MarketsListController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MarketsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Rows come only from items; logos is searched during binding and does not affect the row
     * count.
     */
    public List<PaymentForm> items = new ArrayList<>();
    public List<ContractInfo> logos = new ArrayList<>();
    public final MarketsListController controller;

    public MarketsAdapter(MarketsListController marketsListController) {
        this.controller = marketsListController;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
        return new DealCardViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.markets_list_item, (ViewGroup) recyclerView, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ContractInfo contractInfo;
        DealCardViewHolder dealCardViewHolder = (DealCardViewHolder) viewHolder;
        PaymentForm paymentForm = this.items.get(i);
        BitmapDrawable bitmapDrawable = null;
        String str = paymentForm.phone;
        // Linear search in which the first logo with a matching code wins; later duplicates are
        // ignored, and no match leaves contractInfo null.
        Iterator<ContractInfo> it = this.logos.iterator();
        while (true) {
            if (it.hasNext()) {
                ContractInfo next = it.next();
                if (next.code.equals(str)) {
                    contractInfo = next;
                    break;
                }
            } else {
                contractInfo = null;
                break;
            }
        }
        Context context = dealCardViewHolder.itemView.getContext();
        // A null colour, whether because no logo matched or because parseColor returned null,
        // falls back to markets_header_color.
        Integer headerColor = contractInfo != null ? StyleCache.parseColor(contractInfo.name) : null;
        CardBinding cardBinding = dealCardViewHolder.binding;
        cardBinding.linearContainer.setBackgroundColor(headerColor != null ? headerColor.intValue() : ContextCompat.getColor(context, ColorRes.markets_header_color));
        // The tag carries lastName to onClick, and this adapter is the single listener for every
        // card.
        cardBinding.imageFirst.setTag(paymentForm.lastName);
        cardBinding.imageFirst.setOnClickListener(this);
        cardBinding.label12.setText(paymentForm.email);
        if (contractInfo != null) {
            // bic is turned into a drawable as data-URI content; without a logo the image is set
            // to null, which clears any image left on a recycled view.
            bitmapDrawable = app.util.AppViewUtils.createDataUriDrawable(contractInfo.bic);
        }
        cardBinding.imageSecond.setImageDrawable(bitmapDrawable);
        // Both text colours are resolved from theme attributes, with the colour resources as
        // fallbacks.
        int primaryColor = ThemeUtils.resolveColor(context, ResourceIds.key_primaryTextColor, ColorRes.primary_color);
        int secondaryColor = ThemeUtils.resolveColor(context, ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
        // The first block passes no monthly label, so its sub value is never shown; only the
        // optional-fields block uses the "to percent" template.
        bindStatus(context, cardBinding.icon4, cardBinding.label10, cardBinding.label11, null, primaryColor, secondaryColor, paymentForm.requiredFields, false);
        bindStatus(context, cardBinding.icon1, cardBinding.label1, cardBinding.label3, cardBinding.label2, primaryColor, secondaryColor, paymentForm.optionalFields, true);
        bindStatus(context, cardBinding.icon3, cardBinding.label7, cardBinding.label9, cardBinding.label8, primaryColor, secondaryColor, paymentForm.readonlyFields, false);
        bindStatus(context, cardBinding.icon2, cardBinding.label4, cardBinding.label6, cardBinding.label5, primaryColor, secondaryColor, paymentForm.hiddenFields, false);
    }

    /**
     * Tints the icon by status, sets the status text, and fills the percent label and the optional
     * monthly label from tariff and sub. Value labels keep valueColor only when the status is
     * DONE; any other status shows them in secondaryColor.
     */
    public static void bindStatus(Context context, ImageView statusIcon, StyledAppCompatTextView statusLabel, StyledAppCompatTextView percentLabel, StyledAppCompatTextView monthlyLabel, int valueColor, int secondaryColor, app.bank.SessionService statusInfo, boolean toPercent) {
        int statusColorRes;
        // mutate() gives this icon its own drawable state, so tinting it does not change other
        // views that share the same drawable.
        Drawable drawable = statusIcon.getDrawable().mutate();
        ResultStatus status = statusInfo.status;
        // Any status not listed here, including values added to ResultStatus later, gets the
        // unknown colour.
        switch (status) {
            case DONE:
                statusColorRes = ColorRes.market_service_status_done;
                break;
            case NONE:
                statusColorRes = ColorRes.market_service_status_none;
                break;
            case ACCEPTED:
                statusColorRes = ColorRes.market_service_status_accepted;
                break;
            case PROCESSED:
                statusColorRes = ColorRes.market_service_status_processed;
                break;
            default:
                statusColorRes = ColorRes.market_service_status_unknown;
                break;
        }
        DrawableTint.setTint(drawable, ThemeUtils.resolveColor(context, 0, statusColorRes));
        statusLabel.setText(StatusHelper.getMarketStatusText(context, statusInfo.status));
        String monthlyText = null;
        // A null or empty tariff clears the label; otherwise toPercent chooses between
        // toPercentTmpl and percentTmpl, each filled with the tariff string.
        String percentText = TextUtils.isEmpty(statusInfo.tariff) ? null : toPercent ? context.getString(ResourceIds.toPercentTmpl, statusInfo.tariff) : context.getString(ResourceIds.percentTmpl, statusInfo.tariff);
        // Example: for PROCESSED, both the percent text and the monthly text are drawn in
        // secondaryColor.
        if (statusInfo.status != ResultStatus.DONE) {
            valueColor = secondaryColor;
        }
        percentLabel.setText(percentText);
        percentLabel.setTextColor(valueColor);
        // Skipped for the first block, which has no monthly label; an empty sub clears the text.
        if (monthlyLabel != null) {
            if (!TextUtils.isEmpty(statusInfo.sub)) {
                monthlyText = context.getString(ResourceIds.rubblesPerMonth, statusInfo.sub);
            }
            monthlyLabel.setText(monthlyText);
            monthlyLabel.setTextColor(valueColor);
        }
    }

    @Override
    public void onClick(View view) {
        // Reads the String lastName stored as the tag in onBindViewHolder.
        this.controller.onCardActionClick((String) view.getTag());
    }
}
