/*
 * Contract for objects that expose two views, a first and a second.
 */
package app.ui.list;

import android.view.View;

public interface HasTwoViews {
    View getFirstView();

    View getSecondView();
}
