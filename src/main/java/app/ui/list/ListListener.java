package app.ui.list;

/**
 * Owner of an investment deal list: the deal cards hand their clicks (the actions menu, opening
 * the deal) to it.
 */
public interface ListListener {
}
