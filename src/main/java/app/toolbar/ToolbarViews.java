package app.toolbar;

import android.view.View;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import app.resources.ViewIds;
import views.ViewFinder;

/** The views of the common app bar (app_bar_common): its toolbar and the title text in it. */
public final class ToolbarViews {
    public final View root;
    public final StyledToolbar toolbar;
    /** The title of the screen, shown in the toolbar. */
    public final StyledAppCompatTextView service;

    public ToolbarViews(View root, StyledToolbar toolbar, StyledAppCompatTextView service) {
        this.root = root;
        this.toolbar = toolbar;
        this.service = service;
    }

    /** Binds an inflated app bar; a layout missing one of the views throws, naming its id. */
    public static ToolbarViews bind(View root) {
        int id = ViewIds.toolbar;
        StyledToolbar toolbar = ViewFinder.findChildViewById(root, id);
        if (toolbar != null) {
            id = ViewIds.title;
            StyledAppCompatTextView title = toolbar.findViewById(id);
            if (title != null) {
                return new ToolbarViews(root, toolbar, title);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
}
