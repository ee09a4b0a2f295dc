/*
 * Orders SectionItem entries by their first field using a fixed rank table of tab names. Sections
 * therefore sort as Search, Stories, Accounts, Seizures, Payments, then Banners.
 */
package app.ui.screens;

import app.common.SectionItem;

import java.util.Comparator;
import java.util.HashMap;

public final class TabOrderComparator implements Comparator {
    public static final HashMap tabOrder = new HashMap();

    static {
        tabOrder.put("Search", 1);
        tabOrder.put("Stories", 2);
        tabOrder.put("Accounts", 3);
        tabOrder.put("Seizures", 4);
        tabOrder.put("Payments", 5);

        tabOrder.put("Banners", 6);
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Integer tabOrderByObject1 = (Integer) tabOrder.get((String) ((SectionItem) obj).first);

        // Unlisted or null names rank -1 and sort ahead of every listed tab. Example: an unlisted
        // name against Search compares -1 with 1, so it comes first.
        int intValue = tabOrderByObject1 != null ? tabOrderByObject1.intValue() : -1;
        Integer tabOrderByObject2 = (Integer) tabOrder.get((String) ((SectionItem) obj2).first);

        return Integer.compare(intValue, tabOrderByObject2 != null ? tabOrderByObject2.intValue() : -1);
    }
}
