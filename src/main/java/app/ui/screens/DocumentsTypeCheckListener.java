/*
 * Reacts to the documents-type toggle by reloading only the last section of a MainPageAdapter.
 * When the selection changes, it refills that section's request and clears its items. It then
 * resets paging and requests page 0 again through loadSection.
 */
package app.ui.screens;

import android.widget.RadioGroup;

import app.attachment.upload.PaginationScrollListener;
import app.routing.RequestSender;
import app.model.BannerController;
import app.resources.ViewIds;
import app.common.SectionItem;
import java.util.ArrayList;
import java.util.List;

public final class DocumentsTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final BannerController filterHolder;

    public DocumentsTypeCheckListener(BannerController filterHolder) {
        this.filterHolder = filterHolder;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        String selection;

        if (i == ViewIds.btn_one) {
            selection = "documentsTypeOperationsAll";
        } else if (i == ViewIds.btn_two) {
            // The second button means credit operations when filterHolder.running is true and
            // payments otherwise; any button other than the first two means debit.
            selection = filterHolder.running ? "documentsTypeOperationsCredit" : "documentsTypePayments";
        } else {
            selection = "documentsTypeOperationsDebit";
        }

        final BannerController filterHolder = this.filterHolder;
        final RequestSender fragment = (RequestSender) filterHolder.requestSender;
        if (fragment != null) {
            final MainPageAdapter mainPageAdapter = (MainPageAdapter) fragment;
            // Re-selecting the current type does nothing.
            if (!selection.equals(mainPageAdapter.documentsType)) {
                mainPageAdapter.documentsType = selection;

                final int lastCardIndex = mainPageAdapter.sections.size() - 1;
                final PendingRequest lastCard = (PendingRequest) mainPageAdapter.sections.get(lastCardIndex);

                mainPageAdapter.fillRequest(lastCard);
                // The section is marked READY so that loadSection does not skip it as a request
                // already in flight under the same tag.
                synchronized (lastCard) {
                    lastCard.state = LoadState.READY;
                }

                final ArrayList cards = mainPageAdapter.cards;
                final List cardItems = (List) ((SectionItem) cards.get(lastCardIndex)).second;
                // The old item count is recorded before clearing. Example: with 3 cards and 5
                // items in the last one, removal of 5 items starting at position 2 is reported.
                final int cardSize = cardItems != null ? cardItems.size() : 0;
                if (cardItems != null)
                    cardItems.clear();

                mainPageAdapter.updateCurrency();
                // The footer is shown while the new first page loads.
                mainPageAdapter.adapter.setShowFooter(true);
                mainPageAdapter.adapter.notifyItemRangeRemoved(cards.size() - 1, cardSize);

                final PaginationScrollListener scrollListener = mainPageAdapter.scrollListener;
                scrollListener.lastOffset = 0;
                scrollListener.canLoadMore = true;

                // Paging restarts, so loadSection sends PageNumber 0, because hasMore is false.
                mainPageAdapter.page = 0;
                mainPageAdapter.hasMore = false;

                mainPageAdapter.recyclerView.setTag(mainPageAdapter.buildSectionsTag());

                mainPageAdapter.loadSection(lastCardIndex);
            }
        }
    }
}
