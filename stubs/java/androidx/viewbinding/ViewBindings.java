package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AndroidX's view-binding runtime helper (androidx.databinding:viewbinding is not
 * served by Maven Central): finds a view by id among a root's direct children and their
 * subtrees, as generated bindings do.
 */
public final class ViewBindings {

    private ViewBindings() {
    }

    /** Returns the first view with the id below the root's children, or null. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
