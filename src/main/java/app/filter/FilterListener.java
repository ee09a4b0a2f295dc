/*
 * Callbacks from CollapsibleFilterPanel: optional transition setup before the view swap, then an
 * update notice.
 */
package app.filter;

import androidx.transition.Transition;

public interface FilterListener {
    default void beforeTransition(Transition configurator) {
    }

    void onUpdated();
}
