package app.ui.screens;

/**
 * Credits screen with its own-products / offers toggle: the offers list switches the toggle back
 * to own products, and a changed filter reloads the shown list.
 */
public interface ListTypeToggle {

    /** The filter criteria changed: the shown list is loaded again. */
    void applyFilterModification();
}
