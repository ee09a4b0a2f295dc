/*
 * Orders menu items by where their code sits in a given list of codes. Both mode branches compare
 * in the same way. A code missing from the list gets index -1, so it sorts ahead of every listed
 * code.
 */
package app.bottommenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MenuItemComparator implements Comparator {

    public final int mode;
    public final List order;

    public MenuItemComparator(int mode, ArrayList order) {
        this.mode = mode;
        this.order = order;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        switch (this.mode) {
            case 0: {
                return Integer.compare(this.order.indexOf(((MenuItem2) obj1).code), this.order.indexOf(((MenuItem2) obj2).code));
            }
            default: {
                return Integer.compare(this.order.indexOf(((MenuItem2) obj1).code), this.order.indexOf(((MenuItem2) obj2).code));
            }
        }
    }
}
