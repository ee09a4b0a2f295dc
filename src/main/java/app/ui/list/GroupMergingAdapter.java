/*
 * After each setItem, merges AmountTotals inside a section whose key the subclass marks as
 * mergeable. Entries with an equal currency fold into the first one through AmountTotals.add, and
 * other objects keep their order. The entry at position must be a SectionItem with a String key in
 * first and a List in second. The section is replaced, and the list refreshed, only when merging
 * made it shorter.
 */
package app.ui.list;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.SectionItem;
import app.model.AmountTotals;

public abstract class GroupMergingAdapter extends SectionedListAdapter {
    public abstract boolean isMergeable(String key);

    public GroupMergingAdapter(int headerLayoutId) {
        super(headerLayoutId);
    }

    @Override
    public void setItem(int position, Object object) {
        super.setItem(position, object);

        SectionItem section = (SectionItem) items.get(position);
        if (isMergeable((String) section.first)) {

            AmountTotals currencyTotal;
            List sectionObjects = (List) section.second;
            ArrayList updatedObjects = new ArrayList<>();
            Iterator it = sectionObjects.iterator();

            // Totals sharing the same key are merged into the first matching entry instead of being added again.
            label47:
            while (true) {
                while (true) {
                    if (!it.hasNext()) {
                        break label47;
                    }

                    Object newItem = it.next();
                    if (newItem instanceof AmountTotals) {
                        AmountTotals currencyObject = (AmountTotals) newItem;

                        currencyTotal = null;

                        // Only entries already in updatedObjects are searched, so the first
                        // occurrence of each currency becomes the target; [RUB a, doc, RUB b]
                        // becomes [a plus b, doc].
                        for (Iterator mergedIterator = updatedObjects.iterator(); mergedIterator.hasNext(); currencyTotal = null) {
                            Object mergedItem = mergedIterator.next();
                            if (mergedItem instanceof AmountTotals) {
                                AmountTotals mergedTotal = (AmountTotals) mergedItem;
                                if (currencyObject.currency.equals(mergedTotal.currency)) {
                                    currencyTotal = mergedTotal;
                                    break;
                                }
                            }
                        }
                    } else {
                        currencyTotal = null;
                    }

                    if (currencyTotal == null) {
                        updatedObjects.add(newItem);
                    } else {
                        currencyTotal.add((AmountTotals) newItem);
                    }
                }
            }

            // The sizes differ exactly when at least one add happened. Otherwise the section
            // stored by super.setItem stays as it is and no extra refresh occurs.
            if (sectionObjects.size() != updatedObjects.size()) {
                String key = (String) section.first;
                // The merged list goes under the same key at the same index, so neighbouring
                // positions do not shift.
                items.remove(position);
                items.add(position, new SectionItem(key, updatedObjects));
                notifyDataSetChanged();
            }
        }
    }
}
