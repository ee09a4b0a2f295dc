package app.ui.list;

import android.view.View;

import app.resources.ViewIds;
import views.ViewFinder;

/**
 * Seven slots x to D. For the row kinds 1 to 8 they are the views of one list row in layout order
 * (x is the root); for the full-screen banners shown on the main page x is the container and the
 * others are filled in while the banners run; kind 17 carries the arguments of a PC SDK call
 * (x user, y operation, z and A the confirmed and declined transactions, C the executor told of
 * the outcome, D the host that runs it).
 */
public final class ItemBinding {
    public final int kind;
    public Object x;
    public Object y;
    public Object z;
    public Object A;
    public Object B;
    public Object C;
    public Object D;

    public ItemBinding(Object x, Object y, Object z, Object a, Object b, Object c, Object d, int kind) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.z = z;
        this.A = a;
        this.B = b;
        this.C = c;
        this.D = d;
    }

    public ItemBinding(View bannersContainer) {
        this.kind = 0;
        this.x = bannersContainer;
    }

    /**
     * Binds a PC transaction row: content, info icon, image, check mark, title and subtitle.
     */
    public static ItemBinding bindTransactionRow(View root) {
        int id = ViewIds.content;
        View content = ViewFinder.findChildViewById(root, id);
        if (content != null) {
            id = ViewIds.icon_info;
            View infoIcon = ViewFinder.findChildViewById(root, id);
            if (infoIcon != null) {
                id = ViewIds.image;
                View image = ViewFinder.findChildViewById(root, id);
                if (image != null) {
                    id = ViewIds.checkbox;
                    View check = ViewFinder.findChildViewById(root, id);
                    if (check != null) {
                        id = ViewIds.title;
                        View title = ViewFinder.findChildViewById(root, id);
                        if (title != null) {
                            id = ViewIds.subtitle;
                            View subtitle = ViewFinder.findChildViewById(root, id);
                            if (subtitle != null) {
                                return new ItemBinding(root, content, infoIcon, image, check, title, subtitle, 7);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
