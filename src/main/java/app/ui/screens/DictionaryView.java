package app.ui.screens;

/**
 * A page that lists the items of one dictionary (the dictionary dialog's list); its clear reloads
 * the items.
 */
public interface DictionaryView extends DocumentPageView {
}
