package app.ui.list;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.AmountTotals;

public abstract class AccumulatingListAdapter extends SectionedListAdapter {
    public AccumulatingListAdapter(int headerLayoutId) {
        super(headerLayoutId);
    }

    /**
     * Appends a page of items, folding totals whose currency already appears into the existing
     * entry.
     */
    @Override
    public void appendItems(Object object) {
        AmountTotals userCurrencyItem;
        if (items == null) {
            items = new ArrayList<>();
        }

        // A null page still triggers the refresh below.
        if (object != null) {
            Iterator it = ((List) object).iterator();

            // Totals already present under the same key absorb the new ones instead of being added again.
            label47:
            while (true) {
                while (true) {
                    if (!it.hasNext()) {
                        break label47;
                    }

                    Object object1 = it.next();
                    if (object1 instanceof AmountTotals) {
                        AmountTotals currencyObject = (AmountTotals) object1;
                        userCurrencyItem = null;

                        // Searches the whole list, older pages included, so repeated currency
                        // totals across pages stay a single entry.
                        for (Iterator it2 = items.iterator(); it2.hasNext(); userCurrencyItem = null) {
                            Object object2 = it2.next();
                            if (object2 instanceof AmountTotals) {
                                AmountTotals object2AsUserCurrencyItem = (AmountTotals) object2;
                                if (currencyObject.currency.equals(object2AsUserCurrencyItem.currency)) {
                                    userCurrencyItem = object2AsUserCurrencyItem;
                                    break;
                                }
                            }
                        }
                    } else {
                        userCurrencyItem = null;
                    }

                    if (userCurrencyItem == null) {
                        items.add(object1);
                    } else {
                        // Adds into the existing total in place; the new object is dropped.
                        userCurrencyItem.add((AmountTotals) object1);
                    }
                }
            }
        }

        // Refreshes even when nothing was appended.
        notifyDataSetChanged();
    }
}
