/*
 * Binds one currency rate row. The constructor looks up both arrows, the buy and sell amount
 * texts, the code text and the rate container under the card root. It packs them with the card
 * into an ItemBinding that CurrencyRateAdapter fills on each bind. Each lookup is nested inside
 * the previous one, so the first view that is missing stops the chain.
 */
package app.exchange.rate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.list.ItemBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledMaterialCardView;

import app.resources.ViewIds;

import views.ViewFinder;

public final class CurrencyRateViewHolder extends RecyclerView.ViewHolder {

    public final ItemBinding binding;

    public CurrencyRateViewHolder(final View rootView) {
        super(rootView);
        // id is updated before each lookup, so when the chain stops it still names the view that
        // was not found.
        int id = ViewIds.arrow_buy;
        ImageView arrowBuy = (ImageView) ViewFinder.find(rootView, id);
        if (arrowBuy != null) {
            id = ViewIds.arrow_sell;
            ImageView arrowSell = (ImageView) ViewFinder.find(rootView, id);
            if (arrowSell != null) {
                id = ViewIds.currency_buy;
                StyledAppCompatTextView currencyBuy = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                if (currencyBuy != null) {
                    id = ViewIds.currency_code;
                    StyledAppCompatTextView currencyCode = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                    if (currencyCode != null) {
                        id = ViewIds.currency_rate_container;
                        LinearLayout rateContainer = (LinearLayout) ViewFinder.find(rootView, id);
                        if (rateContainer != null) {
                            id = ViewIds.currency_sell;
                            StyledAppCompatTextView currencySell = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                            if (currencySell != null) {
                                // Argument order fixes the field each view lands in. The adapter
                                // reads arrow_buy as y, arrow_sell as z, currency_buy as A,
                                // currency_code as B, the container as C and currency_sell as D.
                                binding = new ItemBinding(
                                    (StyledMaterialCardView) rootView,
                                    arrowBuy,
                                    arrowSell,
                                    currencyBuy,
                                    currencyCode,
                                    rateContainer,
                                    currencySell,
                                    3
                                );
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; holder creation then fails with that view's
        // resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
