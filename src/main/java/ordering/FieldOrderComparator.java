package ordering;

import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.CloseReason;
import com.valritix.mbcphone.screen.model.docs.bank.Point;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.structures.DictionaryField;
import com.valritix.mbcphone.structures.MenuItem;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.Comparator;

import app.model.ItemCollection;
import app.model.ServiceItem;

/**
 * One comparator class whose sort key is chosen by kind, one kind per list the app orders.
 * Kinds with no key of their own (chart entries, custom fields, service document blocks, merged
 * investment offers) compare equal, so the stable list sort keeps the order the server sent.
 */
public final class FieldOrderComparator implements Comparator {
    public final int kind;

    public FieldOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 2:
                // Nearest office or ATM first.
                return Double.compare(((Point) a).distance, ((Point) b).distance);
            case 3:
                // Newest news first.
                return Long.compare(((NewsResponse.News) b).created, ((NewsResponse.News) a).created);
            case 5:
                return Integer.compare(((GroupField) a).position, ((GroupField) b).position);
            case 7:
                // The V attribute of a dictionary field is its column number.
                return Integer.compare(((DictionaryField) a).visibilityCode, ((DictionaryField) b).visibilityCode);
            case 8:
                return Integer.compare(((ServiceItem) a).service.sortOrder, ((ServiceItem) b).service.sortOrder);
            case 10:
                return Integer.compare(((ItemCollection) a).info.position, ((ItemCollection) b).info.position);
            case 11:
                return Integer.compare(((Tariff) a).order, ((Tariff) b).order);
            case 12:
                return Integer.compare(((Banner) a).sortOrder, ((Banner) b).sortOrder);
            case 13:
                return Integer.compare(((CloseReason) a).priority, ((CloseReason) b).priority);
            case 15:
                return compareCurrencyCodes((String) a, (String) b);
            case 16:
                return Integer.compare(((MenuItem) a).orderInBottomMenu, ((MenuItem) b).orderInBottomMenu);
            case 17:
                return Integer.compare(((MenuItem) a).orderInMainMenu, ((MenuItem) b).orderInMainMenu);
            case 19:
                return Integer.compare(((DatePreset) a).getOrder(), ((DatePreset) b).getOrder());
            default:
                return 0;
        }
    }

    /** Roubles first, then the other ISO codes alphabetically. */
    private static int compareCurrencyCodes(String a, String b) {
        boolean rubA = "RUR".equals(a);
        boolean rubB = "RUR".equals(b);
        if (rubA != rubB) {
            return rubA ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
