/*
 * Adapter over a sectioned list of corporate cards. View type 1 gets a load-more row and every
 * other type gets a card row. For card rows, binding reads the CorpCard's named string and number
 * fields and converts them to display values: a processed card number, a category name, a letter
 * currency code and theme colors. It then writes them into the holder's IssueInvestmentViews.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import app.ui.binding.IssueInvestmentViews;
import app.attachment.upload.CurrencyDictionary;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.util.FormUtils;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.util.ThemeUtils;

public final class CorpCardAdapter extends SectionedListAdapter {
    public CorpCardAdapter(int columnCount) {
        // The column count goes to SectionedListAdapter unchanged.
        super(columnCount);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.corp_card_list_item, parent, false);
            return new CorpCardViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Load-more rows hold no card data, so binding skips them and only card rows are cast to
        // CorpCard.
        if (viewType != 1) {
            CorpCard card = (CorpCard) getItem(position);
            CorpCardViewHolder viewHolder = (CorpCardViewHolder) holder;
            Context context = viewHolder.itemView.getContext();
            // The TypeLogo string is turned into a drawable for the card-type icon, using the
            // row's context.
            Drawable typeIcon = DocumentUtils2.getCardTypeIcon(context, card.getStringValue("TypeLogo"));
            String cardNumber = DocumentUtils2.maskLastFourDigits(card.getStringValue("CardNumberMasked"));
            String cardName = card.getStringValue("OwnerNameEmbossed");
            String cardType = card.getStringValue("Type");
            String cardStatus = card.getStringValue("StatusName");
            String cardCategory = DocumentUtils2.getDigitalCategoryName(card);
            String currencyCode = card.getStringValue("CurrCode");
            // The numeric CurrCode field is looked up in the shared CurrencyDictionary to get the
            // letter code shown next to the amount.
            String currency = CurrencyDictionary.getInstance().getAlphaCode(currencyCode);
            double balance = card.getDoubleValue("Balance");
            // Both colors are resolved from theme attributes on each bind, each falling back to a
            // color resource, so a theme change is picked up the next time a row is bound.
            int balanceColor = ThemeUtils.resolveColor(context, ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
            int currencyColor = ThemeUtils.resolveColor(context, ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);

            IssueInvestmentViews binding = viewHolder.binding;
            ((ImageView) binding.cardTypeIcon).setImageDrawable(typeIcon);
            ((StyledAppCompatTextView) binding.type).setText(cardType);
            ((StyledAppCompatTextView) binding.cardNumber).setText(cardNumber);
            ((StyledAppCompatTextView) binding.ownerName).setText(cardName);
            ((StyledAppCompatTextView) binding.status).setText(cardStatus);
            ((StyledAppCompatTextView) binding.category).setText(cardCategory);
            // One helper call writes the balance together with its currency code, giving the
            // amount and the currency their own colors; null is passed as the third argument.
            CurrencyUtils.setAmountColoredWithSize((StyledAppCompatTextView) binding.balance, balance, null, currency, balanceColor, currencyColor, 0.85f);
        }
    }
}
