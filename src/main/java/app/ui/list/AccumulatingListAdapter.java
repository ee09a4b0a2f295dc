/*
 * Appends a page of list items while folding AmountTotals entries into totals already shown.
 * appendItems walks the incoming List and, for each AmountTotals, searches the current items for
 * one with an equal currency. A match absorbs the newcomer through AmountTotals.add and is changed
 * in place. Everything else, including unmatched totals and non-total objects, is appended in
 * order. Subclasses supply view creation and binding, and rely on the inherited items list and
 * notifyDataSetChanged.
 */
package app.ui.list;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.AmountTotals;

public abstract class AccumulatingListAdapter extends SectionedListAdapter {
    public AccumulatingListAdapter(int headerLayoutId) {
        super(headerLayoutId);
    }

    @Override
    public void appendItems(Object object) {
        AmountTotals userCurrencyItem;
        // items is created lazily so the first append works on a fresh adapter; a null argument
        // still refreshes the view.
        if (items == null) {
            items = new ArrayList<>();
        }

        if (object != null) {
            Iterator it = ((List) object).iterator();

            // Totals already present under the same key absorb the new ones instead of being added again.
            label47:
            while (true) {
                while (true) {
                    if (!it.hasNext()) {
                        break label47;
                    }

                    Object newItem = it.next();
                    if (newItem instanceof AmountTotals) {
                        AmountTotals currencyObject = (AmountTotals) newItem;
                        userCurrencyItem = null;

                        // Appended totals become searchable for later entries of the same page, so
                        // incoming [RUB, USD, RUB] yields one RUB and one USD entry. When the scan
                        // ends without a break, the update clause leaves userCurrencyItem null and
                        // the item is appended.
                        for (Iterator listedIterator = items.iterator(); listedIterator.hasNext(); userCurrencyItem = null) {
                            Object listedItem = listedIterator.next();
                            if (listedItem instanceof AmountTotals) {
                                AmountTotals listedTotal = (AmountTotals) listedItem;
                                if (currencyObject.currency.equals(listedTotal.currency)) {
                                    userCurrencyItem = listedTotal;
                                    break;
                                }
                            }
                        }
                    } else {
                        userCurrencyItem = null;
                    }

                    if (userCurrencyItem == null) {
                        items.add(newItem);
                    } else {
                        userCurrencyItem.add((AmountTotals) newItem);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }
}
