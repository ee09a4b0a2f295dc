/*
 * Switches the current master currency when a carousel scroll comes to rest. Once scrolling stops,
 * it finds the snapped card and maps its adapter position to an ISO code in carousel.items. If
 * that code differs from the current one, it stores the code. It then has the main page select
 * account 0, refill its adapter with the cards, update the currency, redraw and reload.
 */
package app.ui.screens;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.auth.AppServices;
import app.document.actions.AccountUtils;

public final class CarouselScrollListener extends RecyclerView.OnScrollListener {
    public final CarouselController carousel;
    public final AppServices owner;

    public CarouselScrollListener(CarouselController carousel, AppServices owner) {
        this.carousel = carousel;
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs only once the scroll has
        // settled, not on every frame.
        if (newState == 0) {
            final AppServices services = owner;
            if (services != null) {
                final CarouselController controller = carousel;
                View view = controller.snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (view == null)
                    return;
                int position = recyclerView.getChildAdapterPosition(view);
                // A position of -1 (no position), or one outside items, is ignored rather than
                // thrown on; for example, position 3 with three codes returns here.
                if (position <= -1 || position >= controller.items.size())
                    return;

                // Entries in items are taken as ISO currency codes aligned with adapter positions.
                String isoCode = (String) controller.items.get(position);

                if (!isoCode.equals(AccountUtils.getCurrentMasterIsoCode())) {
                    ((MainPageAdapter) services.delegate).needsRefresh = false;
                    AccountUtils.setCurrentMasterIsoCode(isoCode);

                    ((MainPageAdapter) services.delegate).selectAccount(0);

                    MainPageAdapter page = (MainPageAdapter) services.delegate;
                    page.adapter.setItems(page.cards);
                    ((MainPageAdapter) services.delegate).updateCurrency();
                    ((MainPageAdapter) services.delegate).adapter.notifyDataSetChanged();
                    ((MainPageAdapter) services.delegate).reload();
                }
            }
        }
    }
}
