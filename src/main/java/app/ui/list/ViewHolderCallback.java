package app.ui.list;

/**
 * Owner of the banner rows of a MultiTypeAdapter, kept in the adapter's extra slot: the banner
 * click listener hands the tapped banner and its menu to it.
 */
public interface ViewHolderCallback {
}
