package app.filter;

import app.transition.DecorationConfigurator;

/**
 * Callbacks fired when the filter panel redraws or changes.
 */
public interface FilterListener {
    /**
     * Optional hook to adjust the transition before the panel animates.
     */
    default void beforeTransition(DecorationConfigurator configurator) {
    }

    void onUpdated();
}
