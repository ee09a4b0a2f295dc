package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * One binding shared by eight layouts that each have a root and nine child slots: payment and
 * template rows, the sale point sheet, exchange rates, settings, the credit contract, the
 * investment result and news details. The slots follow the alphabetical order of the layout's
 * view ids, so what each one holds depends on the layout; callers cast it to the type they bound.
 */
public final class CreditContractBinding implements ViewBinding {
    public final ViewGroup root;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;

    public CreditContractBinding(ViewGroup root, Object first, Object second, Object third, Object fourth,
            Object fifth, Object sixth, Object seventh, Object eighth, Object ninth) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
