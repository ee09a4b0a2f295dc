package app.ui.binding;

import android.view.View;

/** The views of an inflated layout, reached through its root. */
public interface ViewBinding {

    View getRoot();
}
